/*
 * Tests how LogcatCollector maps log levels onto sink calls, and what happens when its reader
 * thread runs.
 */
package com.bugfender.sdk.internal.core.logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bugfender.sdk.internal.core.RecordingSink;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.logcat.entry.LogLevel;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class LogcatCollectorTest {

    private final RecordingSink sink = new RecordingSink();

    @Test
    public void linesAreDispatchedByLevel() {
        // The reader is never started here; dispatch is called directly.
        LogcatCollector collector = new LogcatCollector(new LogcatReader(""), sink);
        for (LogLevel level : LogLevel.values()) {
            collector.dispatch(new LogEntry(level, "t", level.name()));
        }
        // WARN goes to warning and ERROR to error; every other level, ASSERT and SILENT included,
        // goes to log, listed in the enum's declaration order.
        assertEquals(Arrays.asList("log:t:VERBOSE", "log:t:DEBUG", "log:t:INFO", "warning:t:WARN", "error:t:ERROR",
                "log:t:ASSERT", "log:t:SILENT"), sink.lines);
    }

    @Test
    public void hiddenCommandEndsTheReaderAndHiddenPatternLetsNoLineThrough() throws Exception {
        LogcatReader reader = new LogcatReader("");
        AtomicReference<Throwable> end = new AtomicReference<>();
        // Captures the exception that ends the reader's thread, since it cannot be thrown into the
        // test thread.
        reader.setUncaughtExceptionHandler((thread, error) -> end.set(error));
        new LogcatCollector(reader, sink).start();
        // Waits up to ten seconds for the thread to end.
        reader.join(10000);
        assertEquals("Empty command", end.get().getMessage());

        // Feeds one well-formed line straight to the reader's listener; nothing reaches the sink.
        reader.getListener().onLine("05-01 10:00:00.000  123  123 D Tag: message");
        assertTrue(sink.lines.isEmpty());
    }
}
