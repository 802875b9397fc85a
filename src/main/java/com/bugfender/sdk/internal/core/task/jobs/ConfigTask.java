/*
 * Storage job that starts the session described by its payload document and runs through call on a
 * runner thread.
 */
package com.bugfender.sdk.internal.core.task.jobs;

import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.task.Payload;

import java.util.concurrent.Callable;

public class ConfigTask implements Callable {

    private final Storage storage;
    private final Payload payload;

    public ConfigTask(Storage storage, Payload payload) {
        this.storage = storage;
        this.payload = payload;
    }

    public Boolean execute() throws Exception {
        // The raw payload is cast to Document, so any other value fails with ClassCastException,
        // which a future reports as ExecutionException.
        storage.startSession((Document) payload.getValue());
        return true;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
