/*
 * Raised when a log line cannot be parsed; LogLineHandler catches it and skips that line.
 */
package com.bugfender.sdk.internal.core.logcat.exception;

public class LogParseException extends Exception {

    public LogParseException(String message) {
        super(message);
    }
}
