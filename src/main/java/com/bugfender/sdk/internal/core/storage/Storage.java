/*
 * Keeps the current session and its saved log lines and entries. Items are flagged, read back as
 * the flagged set, and then removed; the entry point flags logs before every flush.
 */
package com.bugfender.sdk.internal.core.storage;

import com.bugfender.sdk.internal.core.model.Document;

import java.util.List;

public interface Storage {

    void startSession(Document document);

    Document getCurrentDocument();

    void updateRemoteId(long remoteId);

    <T> boolean save(StorageType type, T item);

    boolean flag(StorageType type);

    <T> List<T> getFlagged(StorageType type);

    boolean removeFlagged(StorageType type);

    List<Document> getDocuments();

    <T> List<T> getByDocument(StorageType type, Document document);

    boolean deleteDocument(long documentId);

    boolean deleteOtherSessions();

    long getTotalSize();

    boolean isFull(StorageType type);

    boolean isEmpty(StorageType type);
}
