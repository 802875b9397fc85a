/*
 * Reads a file of stored log lines back into LogEntry objects, one per line, keeping file order.
 */
package com.bugfender.sdk.internal.core.conversion.log;

import com.bugfender.sdk.internal.core.conversion.JsonFileLoader;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;

public class RecordFileLoader extends JsonFileLoader<LogEntry> {

    public RecordFileLoader(RecordSerializer serializer) {
        super(serializer);
    }
}
