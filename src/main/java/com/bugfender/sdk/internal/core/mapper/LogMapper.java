/*
 * Identity mapping for batches of log lines.
 */
package com.bugfender.sdk.internal.core.mapper;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;

import java.util.List;

/**
 * Log lines go over the wire as they are stored: level, tag and message.
 */
public class LogMapper implements Mapper<List<LogEntry>, List<LogEntry>> {

    @Override
    public List<LogEntry> map(List<LogEntry> value) {
        // Returns the very same list, so later changes to it also show in the mapped value.
        return value;
    }

    @Override
    public List<List<LogEntry>> mapAll(List<List<LogEntry>> values) {
        // Batch mapping always throws, so only map can be used.
        throw new UnsupportedOperationException(foorv.spu(""));
    }
}
