/*
 * Builds a networking LogRequest from a Document. It delegates the nested user session to
 * EntityMapper and the nested device info to ItemMapper, and copies the remaining fields straight
 * into a LogRequestBuilder.
 */
package com.bugfender.sdk.internal.core.mapper;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.networking.model.LogRequest;
import com.bugfender.sdk.internal.core.networking.model.LogRequestBuilder;

import java.util.List;

public class RecordMapper implements Mapper<Document, LogRequest> {

    private EntityMapper entityMapper;
    private ItemMapper itemMapper;

    public RecordMapper(EntityMapper entityMapper, ItemMapper itemMapper) {
        this.entityMapper = entityMapper;
        this.itemMapper = itemMapper;
    }

    @Override
    public LogRequest map(Document value) {
        // The two nested mappings run while the builder chain is evaluated, before build. An
        // exception from either one means no request is built. Session id comes from the
        // Document's id.
        return new LogRequestBuilder()
                .setSessionId(value.getId())
                .setUserSession(entityMapper.map(value.getUserSession()))
                .setDeviceInfo(itemMapper.map(value.getDeviceInfo()))
                .setTitle(value.getTitle())
                .setBuild(value.getBuild())
                .setText(value.getText())
                .setApp(value.getApp())
                .setTimestamp(value.getTimestamp())
                .setLocale(value.getLocale())
                .setVersion(value.getVersion())
                .setLevel(value.getLevel())
                .setTag(value.getTag())
                .build();
    }

    @Override
    public List<LogRequest> mapAll(List<Document> values) {
        // Only single Documents can be converted.
        throw new UnsupportedOperationException(foorv.spu(""));
    }
}
