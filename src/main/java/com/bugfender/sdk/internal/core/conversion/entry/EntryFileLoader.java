/*
 * Reads a file of issue entries, one JSON object per line, back into Entry objects in file order.
 */
package com.bugfender.sdk.internal.core.conversion.entry;

import com.bugfender.sdk.internal.core.conversion.JsonFileLoader;
import com.bugfender.sdk.internal.core.model.Entry;

public class EntryFileLoader extends JsonFileLoader<Entry> {

    public EntryFileLoader(EntrySerializer serializer) {
        super(serializer);
    }
}
