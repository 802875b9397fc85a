/*
 * Writes an issue entry as one JSON line and parses such a line back into an Entry.
 */
package com.bugfender.sdk.internal.core.conversion.entry;

import com.bugfender.sdk.internal.core.conversion.JsonSerializer;
import com.bugfender.sdk.internal.core.model.Entry;
import com.google.gson.Gson;

public class EntrySerializer extends JsonSerializer<Entry> {

    public EntrySerializer(Gson gson) {
        super(gson, Entry.class);
    }
}
