/*
 * Marks stored entries as flagged, which is the set the entry flush later reads. call returns
 * storage.flag's Boolean result for the ENTRY type.
 */
package com.bugfender.sdk.internal.core.task.entry;

import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;

import java.util.concurrent.Callable;

public class EntryFlagTask implements Callable {

    private final Storage storage;

    public EntryFlagTask(Storage storage) {
        this.storage = storage;
    }

    public Boolean execute() throws Exception {
        return storage.flag(StorageType.ENTRY);
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
