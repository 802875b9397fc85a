/*
 * Carries raw logcat lines to the collector: each line is parsed into a LogEntry and dispatched.
 */
package com.bugfender.sdk.internal.core.logcat;

import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.logcat.exception.LogParseException;

class LogLineHandler implements LogLineListener {

    private final LogcatCollector collector;

    LogLineHandler(LogcatCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onLine(String line) {
        try {
            collector.dispatch(LogEntry.parse(line));
        } catch (LogParseException skipped) {

        }
    }
}
