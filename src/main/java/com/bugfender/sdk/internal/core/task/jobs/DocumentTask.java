/*
 * Runs one storage deletion as a Callable: call returns the result of execute, which is whatever
 * Storage.deleteDocument reports for the document id fixed at construction.
 */
package com.bugfender.sdk.internal.core.task.jobs;

import com.bugfender.sdk.internal.core.storage.Storage;

import java.util.concurrent.Callable;

public class DocumentTask implements Callable {

    private final Storage storage;
    private final long documentId;

    public DocumentTask(Storage storage, long documentId) {
        this.storage = storage;
        this.documentId = documentId;
    }

    public Boolean execute() throws Exception {
        return storage.deleteDocument(documentId);
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
