/*
 * Holds one logcat line split into level, tag and message; parse builds it by matching a decoded
 * pattern against the line.
 */
package com.bugfender.sdk.internal.core.logcat.entry;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.logcat.exception.LogParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogEntry {

    private final LogLevel level;
    private final String message;
    private final String tag;

    public LogEntry(LogLevel level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    public static LogEntry parse(String line) throws LogParseException {
        // The pattern is compiled anew on every call, and find accepts a match anywhere in the
        // line rather than only the whole line.
        Pattern pattern = Pattern.compile(StringDecoder.decode(""));
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            // groupCount reports the pattern's groups, not what matched, so this rejects a pattern
            // with fewer than three; only the first character of group 1 goes to fromChar.
            if (matcher.groupCount() < 3) {
                throw new LogParseException(StringDecoder.decode(""));
            }
            String level = matcher.group(1);
            String tag = matcher.group(2);
            String message = matcher.group(3);
            return new LogEntry(LogLevel.fromChar(level.charAt(0)), tag, message);
        } else {
            throw new LogParseException(StringDecoder.decode(""));
        }
    }

    public LogLevel getLevel() {
        return this.level;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTag() {
        return this.tag;
    }
}
