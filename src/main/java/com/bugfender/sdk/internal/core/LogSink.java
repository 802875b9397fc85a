/*
 * Three severities a line can be reported at; the entry point maps log to DEBUG, warning to WARN
 * and error to ERROR.
 */
package com.bugfender.sdk.internal.core;

public interface LogSink {

    void log(String tag, String message);

    void warning(String tag, String message);

    void error(String tag, String message);
}
