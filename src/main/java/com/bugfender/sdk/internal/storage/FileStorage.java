/*
 * Keeps each session in its own directory under a private app directory, holding a session file
 * plus one subdirectory for log records and one for entries, each backed by a FileQueue store.
 * startSession must run first: it creates the directory, writes the session file and builds
 * recordStore and entryStore, which the type-dispatching methods then delegate to by StorageType,
 * returning false or an empty list for any other type. Past sessions are located by scanning
 * directory names for the session id, and getByDocument builds a temporary FileQueue over a past
 * session's subdirectory to read its items.
 */
package com.bugfender.sdk.internal.storage;

import bootstrap.StringDecoder;

import android.content.Context;

import com.bugfender.sdk.internal.core.convert.Converter;
import com.bugfender.sdk.internal.core.conversion.entry.EntryFileLoader;
import com.bugfender.sdk.internal.core.conversion.entry.EntrySerializer;
import com.bugfender.sdk.internal.core.conversion.log.RecordFileLoader;
import com.bugfender.sdk.internal.core.conversion.log.RecordSerializer;
import com.bugfender.sdk.internal.core.conversion.document.DocumentFileLoader;
import com.bugfender.sdk.internal.core.conversion.document.SessionSerializer;
import com.bugfender.sdk.internal.core.util.FileHelper;
import com.bugfender.sdk.internal.core.model.Entry;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.storage.Store;
import com.bugfender.sdk.internal.core.storage.FileQueue;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileStorage implements Storage {
    public static final String RECORDS_DIR_NAME = "";
    public static final String SESSION_PREFIX = "";
    public static final String SESSION_SUFFIX = "";
    public static final String ENTRIES_DIR_NAME = "";

    private Context context;
    private SessionSerializer sessionSerializer;
    private DocumentFileLoader sessionReader;
    /**
     * sessionDir, sessionFile and both stores stay null until startSession assigns them.
     */
    private File sessionDir;
    private Store<LogEntry> recordStore;
    private Store<Entry> entryStore;
    private File recordsDir;
    private File entriesDir;
    private File sessionFile;
    private Converter<LogEntry, String> recordSerializer;
    private Converter<File, List<LogEntry>> recordDeserializer;
    private Converter<Entry, String> entrySerializer;
    private Converter<File, List<Entry>> entryDeserializer;

    /**
     * Only stores the collaborators; no filesystem work happens until startSession.
     */
    public FileStorage(
        Context context,
        SessionSerializer sessionSerializer,
        DocumentFileLoader sessionReader,
        RecordSerializer recordSerializer,
        RecordFileLoader recordDeserializer,
        EntrySerializer entrySerializer,
        EntryFileLoader entryDeserializer
    ) {
        this.context = context;
        this.sessionSerializer = sessionSerializer;
        this.sessionReader = sessionReader;
        this.recordSerializer = recordSerializer;
        this.recordDeserializer = recordDeserializer;
        this.entrySerializer = entrySerializer;
        this.entryDeserializer = entryDeserializer;
    }

    private File getSessionDir(Document session) {
        return findSessionDir(session.getId());
    }

    /**
     * Matches by substring containment of the id, and the first directory in listFiles order wins,
     * so id 12 can match a directory whose name contains 123; returns null when nothing matches.
     */
    private File findSessionDir(long sessionId) {
        File baseDir = context.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE);
        File sessionDir = null;
        for (File dir : baseDir.listFiles()) {
            if (dir.isDirectory() && dir.getName().contains(String.valueOf(sessionId))) {
                sessionDir = dir;
                break;
            }
        }

        return sessionDir;
    }

    /**
     * Assigns the sessionFile field as well as writing it, so updateRemoteId and
     * getCurrentDocument later use this same file.
     */
    private void writeSessionInfo(Document session) {
        sessionFile = new File(sessionDir, StringDecoder.decode(""));
        String sessionContent = sessionSerializer.serialize(session);
        FileHelper.writeFile(sessionFile, sessionContent);
    }

    private File createSessionDir(Document session) {
        // The name is a decoded prefix followed by the id, e.g. the prefix plus 42; the mkdir
        // result is ignored, so an existing directory is reused.
        String dirName = StringDecoder.decode("") + session.getId();
        File baseDir = getBaseDir();
        File dir = new File(baseDir, dirName);
        dir.mkdir();

        return dir;
    }
    private File getBaseDir() {
        return context.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    /**
     * Recursively sums file lengths; called on a plain file it returns that file's length.
     */
    private long directorySize(File directory) {
        long size = 0;
        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                if (child.isFile()) {
                    size += child.length();
                } else {
                    size += directorySize(child);
                }
            }
        } else {
            size = directory.length();
        }

        return size;
    }

    @Override
    public long getTotalSize() {
        return directorySize(getBaseDir());
    }

    @Override
    public <T> List<T> getFlagged(StorageType type) {
        List<T> result;
        switch (type) {
            case ENTRY:
                // The cast is unchecked: the caller's T must be Entry for ENTRY and LogEntry for
                // LOG, or a ClassCastException appears where the items are used.
                result = (List<T>) entryStore.getItems();
                break;
            case LOG:
                result = (List<T>) recordStore.getItems();
                break;
            default:
                result = Collections.emptyList();
        }

        return result;
    }

    @Override
    public void updateRemoteId(long remoteId) {
        // Reloads the current session from disk, sets the remote id and rewrites the same file, so
        // this depends on sessionFile having been set by startSession or getCurrentDocument.
        Document session = getCurrentDocument();
        session.setRemoteId(remoteId);
        FileHelper.writeFile(
            sessionFile,
            sessionSerializer.serialize(session)
        );
    }

    @Override
    public void startSession(Document session) {
        // The session directory must exist before the session file is written into it, and each
        // subdirectory is created before its store is initialised over it.
        sessionDir = createSessionDir(session);
        writeSessionInfo(session);
        recordsDir = new File(sessionDir, StringDecoder.decode(""));
        recordsDir.mkdir();
        recordStore = new FileQueue<>(recordSerializer, recordDeserializer);
        recordStore.init(recordsDir, StringDecoder.decode(""));
        entriesDir = new File(sessionDir, StringDecoder.decode(""));
        entriesDir.mkdir();
        entryStore = new FileQueue<>(entrySerializer, entryDeserializer);
        entryStore.init(entriesDir, StringDecoder.decode(""));
    }

    @Override
    public boolean deleteOtherSessions() {
        boolean result = true;
        // getDocuments excludes the current session, so it survives; &= keeps deleting after a
        // failure and returns false if any deletion failed.
        for (Document session: getDocuments()) {
            result &= deleteDocument(session.getId());
        }

        return result;
    }

    @Override
    public boolean deleteDocument(long sessionId) {
        // The contents are removed before the directory itself, and the return value reflects only
        // that final delete.
        File sessionDir = findSessionDir(sessionId);
        FileHelper.deleteRecursively(sessionDir);
        return sessionDir.delete();
    }

    @Override
    public List<Document> getDocuments() {
        File baseDir = getBaseDir();
        // The current session is read only for its id, which excludes its directory by the same
        // substring test used in findSessionDir.
        Document currentSession = getCurrentDocument();
        List<Document> result = new ArrayList<>();
        for (File dir : baseDir.listFiles()) {
            if (dir.isDirectory() && !dir.getName().contains(String.valueOf(currentSession.getId()))) {
                for (File file: dir.listFiles()) {
                    // Every file whose name matches case-insensitively contributes one loaded
                    // document.
                    if (file.getName().equalsIgnoreCase(StringDecoder.decode(""))) {
                        result.add(sessionReader.loadDocument(file));
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean isFull(StorageType type) {
        boolean result;
        switch (type) {
            case ENTRY:
                result = entryStore.isFull();
                break;
            case LOG:
                result = recordStore.isFull();
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public boolean flag(StorageType type) {
        boolean result;
        switch (type) {
            case ENTRY:
                // Flagging maps onto the store's rotate, removeFlagged onto deleteMatching, and
                // getFlagged onto getItems of the same store.
                result = entryStore.rotate();
                break;
            case LOG:
                result = recordStore.rotate();
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public boolean removeFlagged(StorageType type) {
        boolean result;
        switch (type) {
            case ENTRY:
                result = entryStore.deleteMatching();
                break;
            case LOG:
                result = recordStore.deleteMatching();
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public boolean isEmpty(StorageType type) {
        boolean result;
        switch (type) {
            case ENTRY:
                result = entryStore.isEmpty();
                break;
            case LOG:
                result = recordStore.isEmpty();
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public Document getCurrentDocument() {
        // Builds the file path from sessionDir when startSession has not yet set it; the document
        // is read from disk on each call, so it reflects updateRemoteId.
        if (sessionFile == null) {
            sessionFile = new File(sessionDir, StringDecoder.decode(""));
        }
        return sessionReader.loadDocument(sessionFile);
    }

    @Override
    public <T> boolean save(StorageType type, T item) {
        boolean result;
        switch (type) {
            case ENTRY:
                // The item is cast to the type matching StorageType; a mismatched item throws
                // ClassCastException.
                result = entryStore.add((Entry) item);
                break;
            case LOG:
                result = recordStore.add((LogEntry) item);
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public <T> List<T> getByDocument(StorageType type, Document session) {
        // Fresh FileQueue instances are built here, so reading a past session leaves the current
        // session's stores untouched.
        File sessionDir = getSessionDir(session);
        List<T> result;

        switch (type) {
            case ENTRY:
                // If no matching subdirectory exists, findSubdirectory returns null and that null
                // is passed to init.
                File dir = findSubdirectory(sessionDir, StringDecoder.decode(""));
                Store<Entry> entryQueue = new FileQueue<>(entrySerializer, entryDeserializer);
                entryQueue.init(dir, StringDecoder.decode(""));
                result = (List<T>) entryQueue.readItems();
                break;
            case LOG:
                dir = findSubdirectory(sessionDir, StringDecoder.decode(""));
                Store<LogEntry> recordQueue = new FileQueue<>(recordSerializer, recordDeserializer);
                recordQueue.init(dir, StringDecoder.decode(""));
                result = (List<T>) recordQueue.readItems();
                break;
            default:
                result = Collections.emptyList();
        }

        return result;
    }

    /**
     * Returns the first subdirectory whose name contains dirName, or null if there is none.
     */
    private File findSubdirectory(File baseDir, String dirName) {
        File result = null;
        for (File dir : baseDir.listFiles()) {
            if (dir.isDirectory() && dir.getName().contains(dirName)) {
                result = dir;
                break;
            }
        }

        return result;
    }
}
