/*
 * Turns a stored log line, with its level, tag and message, into one line of JSON and back.
 */
package com.bugfender.sdk.internal.core.conversion.log;

import com.bugfender.sdk.internal.core.conversion.JsonSerializer;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.google.gson.Gson;

public class RecordSerializer extends JsonSerializer<LogEntry> {

    public RecordSerializer(Gson gson) {
        super(gson, LogEntry.class);
    }
}
