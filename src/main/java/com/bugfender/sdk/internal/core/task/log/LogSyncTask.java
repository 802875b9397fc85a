/*
 * Uploads every stored document's logs and entries, registering a document remotely when it has no
 * remote id yet. Each local document whose logs and entries both went through is then deleted.
 * Documents are handled in the order storage returns them. Each entry is stamped with the remote
 * document id and the token given at construction.
 */
package com.bugfender.sdk.internal.core.task.log;

import com.bugfender.sdk.internal.core.errors.network.ApiException;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.model.Entry;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.model.Token;
import com.bugfender.sdk.internal.core.networking.RemoteApi;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;

import java.util.List;
import java.util.concurrent.Callable;

public class LogSyncTask implements Callable {

    private final RemoteApi api;
    private final Storage storage;
    private String token;

    public LogSyncTask(RemoteApi api, Storage storage, String token) {
        this.api = api;
        this.storage = storage;
        this.token = token;
    }

    public Boolean execute() throws Exception {
        List<Document> documents = storage.getDocuments();
        boolean flushed = false;

        try {
            for (Document document : documents) {

                List<LogEntry> logs = storage.getByDocument(StorageType.LOG, document);
                List<Entry> events = storage.getByDocument(StorageType.ENTRY, document);

                // An ApiException from createDocument leaves the loop through the outer catch, so
                // the remaining documents are not processed in this run.
                if (document.getRemoteId() <= 0) {
                    long id = api.createDocument(document);
                    document.setRemoteId(id);
                }

                flushed = sendLogs(document.getRemoteId(), logs);
                // sendEntries runs before the &&, so entries are sent even when the logs failed.
                // The document is deleted only when both calls return true, and flushed then holds
                // deleteDocument's result.
                flushed = sendEntries(document.getRemoteId(), events) && flushed;
                if (flushed) {
                    flushed = storage.deleteDocument(document.getId());
                }
            }
        } catch (ApiException ignored) {

        }

        return flushed;
    }

    private Boolean sendLogs(long id, List<LogEntry> logs) {
        boolean send = false;

        try {
            // An empty log list skips the network call but still counts as sent.
            if (logs.size() > 0) {
                api.sendLogs(id, logs);
            }

            send = true;
        } catch (ApiException ignored) {

        }

        return send;
    }

    private Boolean sendEntries(long id, List<Entry> events) {
        boolean send = false;

        // An empty list counts as sent. Otherwise the first ApiException stops the loop and leaves
        // send false, so the document is kept even though its earlier entries were already sent.
        if (events.size() > 0) {
            try {
                for (Entry event : events) {
                    event.setDocumentId(id);
                    event.setToken(new Token(token));

                    api.sendEntry(event);
                }

                send = true;
            } catch (ApiException ignored) {

            }
        } else {
            send = true;
        }

        return send;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
