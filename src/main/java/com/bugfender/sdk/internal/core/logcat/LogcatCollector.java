/*
 * Routes lines from a logcat reader thread to a log sink: start runs the reader once and installs
 * a handler built around this collector, and dispatch sends each entry to the sink call for its
 * level.
 */
package com.bugfender.sdk.internal.core.logcat;

import com.bugfender.sdk.internal.core.LogSink;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;

public class LogcatCollector implements LogcatControl {

    private final LogcatReader reader;
    private final LogSink sink;

    public LogcatCollector(LogcatReader reader, LogSink sink) {
        this.reader = reader;
        this.sink = sink;
    }

    /**
     * Only WARN and ERROR get their own sink calls; every other level, ASSERT and SILENT included,
     * goes to the plain log call with the entry's tag and message.
     */
    final void dispatch(LogEntry entry) {

        switch (entry.getLevel()) {
            case VERBOSE: {
                this.sink.log(entry.getTag(), entry.getMessage());
                break;
            }
            case DEBUG: {
                this.sink.log(entry.getTag(), entry.getMessage());
                break;
            }
            case INFO: {
                this.sink.log(entry.getTag(), entry.getMessage());
                break;
            }
            case WARN: {
                this.sink.warning(entry.getTag(), entry.getMessage());
                break;
            }
            case ERROR: {
                this.sink.error(entry.getTag(), entry.getMessage());
                break;
            }
            case ASSERT: {
                this.sink.log(entry.getTag(), entry.getMessage());
                break;
            }
            case SILENT: {
                this.sink.log(entry.getTag(), entry.getMessage());
                break;
            }
        }

    }

    @Override
    public void start() {

        // A thread starts only once, so a reader already started is not restarted, though the
        // listener below is still replaced.
        if (this.reader.getState() == Thread.State.NEW) {
            this.reader.start();
        }

        this.reader.setListener(new LogLineHandler(this));

    }

    @Override
    public void stop() {
        this.reader.stopReading();
    }

}
