/*
 * Uploads the current document's flagged logs in one batch and removes them from storage once the
 * batch call returns. The document is registered remotely before the log list is checked, so even
 * a flush with no logs can create a remote document.
 */
package com.bugfender.sdk.internal.core.task.log;

import com.bugfender.sdk.internal.core.errors.network.ApiException;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.networking.RemoteApi;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;

import java.util.List;
import java.util.concurrent.Callable;

public class LogFlushTask implements Callable {

    private final Storage storage;
    private final RemoteApi api;

    public LogFlushTask(Storage storage, RemoteApi api) {
        this.storage = storage;
        this.api = api;
    }

    public Boolean execute() throws Exception {
        boolean flushed = false;
        Document document = storage.getCurrentDocument();
        List<LogEntry> logs = storage.getFlagged(StorageType.LOG);

        if (document.getRemoteId() <= 0) {
            try {
                long id = api.createDocument(document);
                document.setRemoteId(id);
                storage.updateRemoteId(id);
            } catch (ApiException error) {
                return false;
            }
        }

        if (logs.size() > 0) {
            try {
                api.sendLogs(document.getRemoteId(), logs);
                // Success is whatever removeFlagged reports. An ApiException from sendLogs falls
                // through to return false and leaves the flagged logs in place.
                return storage.removeFlagged(StorageType.LOG);
            } catch (ApiException ignored) {

            }
        } else {
            return true;
        }

        return flushed;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
