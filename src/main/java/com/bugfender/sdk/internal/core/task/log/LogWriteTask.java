/*
 * Stores one log entry under the LOG type from the payload given at construction, and call returns
 * storage.save's Boolean result. The payload value is read only when the job runs on the storage
 * runner's thread.
 */
package com.bugfender.sdk.internal.core.task.log;

import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;
import com.bugfender.sdk.internal.core.task.Payload;

import java.util.concurrent.Callable;

public class LogWriteTask implements Callable {

    private final Storage storage;
    private final Payload<LogEntry> payload;

    public LogWriteTask(Storage storage, Payload<LogEntry> payload) {
        this.storage = storage;
        this.payload = payload;
    }

    public Boolean execute() throws Exception {
        return storage.save(StorageType.LOG, payload.getValue());
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
