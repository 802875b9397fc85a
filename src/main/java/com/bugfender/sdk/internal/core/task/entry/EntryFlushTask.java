/*
 * Uploads the current document's flagged entries one at a time and removes them from storage only
 * when every upload succeeds. Sending needs a remote document id, so a document without one is
 * first created remotely. Each entry is stamped with that id and the token given at construction.
 */
package com.bugfender.sdk.internal.core.task.entry;

import com.bugfender.sdk.internal.core.errors.network.ApiException;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.model.Entry;
import com.bugfender.sdk.internal.core.model.Token;
import com.bugfender.sdk.internal.core.networking.RemoteApi;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;

import java.util.List;
import java.util.concurrent.Callable;

public class EntryFlushTask implements Callable {

    private final Storage storage;
    private final RemoteApi api;
    private final String token;

    public EntryFlushTask(Storage storage, RemoteApi api, String token) {
        this.storage = storage;
        this.api = api;
        this.token = token;
    }

    public Boolean execute() throws Exception {
        Document document = storage.getCurrentDocument();
        List<Entry> eventList = storage.getFlagged(StorageType.ENTRY);
        // Starts as true, so an empty flagged list reports success with no network call; after any
        // failure it stays false.
        Boolean flushed = true;

        if (eventList.size() > 0) {

            // Register the document remotely when it has no remote id yet.
            if (document.getRemoteId() <= 0) {
                try {
                    long id = api.createDocument(document);
                    document.setRemoteId(id);
                    storage.updateRemoteId(id);

                } catch (ApiException error) {
                    // If registration fails, nothing is sent and the flagged entries remain
                    // stored.
                    return false;
                }
            }

            for (Entry event : eventList) {
                event.setDocumentId((int) document.getRemoteId());
                event.setToken(new Token(token));

                try {
                    // sendEntry is evaluated before the &&, so entries after a failure are still
                    // sent; only flushed records the failure.
                    flushed = api.sendEntry(event) && flushed;
                } catch (ApiException ignored) {
                    flushed = false;
                }
            }

            if (flushed) {
                storage.removeFlagged(StorageType.ENTRY);
            }
        }

        return flushed;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
