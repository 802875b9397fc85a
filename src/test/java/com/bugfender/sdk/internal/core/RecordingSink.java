/*
 * A test sink that records each call as one string, so a test can compare the whole call sequence
 * against a single list.
 */
package com.bugfender.sdk.internal.core;

import java.util.ArrayList;
import java.util.List;

/** Keeps each line it is given as "kind:tag:message". */
public class RecordingSink implements LogSink {

    /**
     * Public and in call order; tests read it directly.
     */
    public final List<String> lines = new ArrayList<>();

    @Override
    public void log(String tag, String message) {
        lines.add("log:" + tag + ":" + message);
    }

    @Override
    public void warning(String tag, String message) {
        lines.add("warning:" + tag + ":" + message);
    }

    @Override
    public void error(String tag, String message) {
        lines.add("error:" + tag + ":" + message);
    }
}
