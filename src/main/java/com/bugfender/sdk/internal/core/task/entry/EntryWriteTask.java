/*
 * Stores one entry under the ENTRY type from the payload given at construction, and call returns
 * storage.save's Boolean result. The payload value is read when the job runs, not when it is
 * queued.
 */
package com.bugfender.sdk.internal.core.task.entry;

import com.bugfender.sdk.internal.core.model.Entry;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;
import com.bugfender.sdk.internal.core.task.Payload;

import java.util.concurrent.Callable;

public class EntryWriteTask implements Callable {

    private final Storage storage;
    private final Payload<Entry> payload;

    public EntryWriteTask(Storage storage, Payload<Entry> payload) {
        this.storage = storage;
        this.payload = payload;
    }

    public Boolean execute() throws Exception {
        return storage.save(StorageType.ENTRY, payload.getValue());
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
