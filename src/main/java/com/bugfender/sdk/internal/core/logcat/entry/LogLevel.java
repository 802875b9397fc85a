/*
 * Android log priorities in rising order, with SILENT last.
 */
package com.bugfender.sdk.internal.core.logcat.entry;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SILENT;

    /**
     * Matches on the first letter, which differs for every constant: 'W' gives WARN and 'E' gives
     * ERROR, while any other letter, lower case included, gives null.
     */
    public static LogLevel fromChar(char letter) {
        for (LogLevel level : values()) {
            if (level.name().charAt(0) == letter) {
                return level;
            }
        }
        return null;
    }
}
