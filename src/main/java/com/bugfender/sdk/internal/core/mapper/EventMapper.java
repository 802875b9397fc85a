/*
 * Converts a model Entry into a networking LogEntry. The Entry's app Token becomes an AppKey
 * through TokenMapper, and that key goes into LogEntry.create along with the title, text and
 * session id.
 */
package com.bugfender.sdk.internal.core.mapper;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.model.Entry;
import com.bugfender.sdk.internal.core.networking.model.AppKey;
import com.bugfender.sdk.internal.core.networking.model.LogEntry;

import java.util.List;

public class EventMapper implements Mapper<Entry, LogEntry> {

    private TokenMapper tokenMapper;

    public EventMapper(TokenMapper tokenMapper) {
        // Unlike EntityMapper, the mapper is stored without a null check.
        this.tokenMapper = tokenMapper;
    }

    @Override
    public LogEntry map(Entry value) {
        AppKey appKey = tokenMapper.map(value.getApp());
        return LogEntry.create(value.getTitle(), value.getText(), value.getSessionId(), appKey);
    }

    @Override
    public List<LogEntry> mapAll(List<Entry> values) {
        // Only map is supported; mapping a whole list throws.
        throw new UnsupportedOperationException(foorv.spu(""));
    }
}
