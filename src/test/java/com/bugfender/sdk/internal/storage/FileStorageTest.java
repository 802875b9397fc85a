/*
 * Builds the complete Storage through ComponentFactory, with Gson-backed serializers and file
 * loaders for records, sessions and entries, on the Robolectric application. One test shows that
 * each started session becomes a directory named by its document id, which can be deleted by id.
 * The other runs a SYNC task through ExecutorTaskRunner, with null as its first and third
 * argument. It expects the task's future to fail with a NullPointerException.
 */
package com.bugfender.sdk.internal.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.bugfender.sdk.internal.ComponentFactory;
import com.bugfender.sdk.internal.core.conversion.document.SessionSerializer;
import com.bugfender.sdk.internal.core.conversion.entry.EntrySerializer;
import com.bugfender.sdk.internal.core.conversion.log.RecordSerializer;
import com.bugfender.sdk.internal.core.executor.ExecutorTaskRunner;
import com.bugfender.sdk.internal.core.factory.ServiceFactory;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;
import com.bugfender.sdk.internal.core.task.Payload;
import com.bugfender.sdk.internal.core.task.Task;
import com.bugfender.sdk.internal.core.task.TaskKind;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {

    private Application app;
    private Storage storage;

    @Before
    public void createStorage() {
        app = RuntimeEnvironment.getApplication();
        ComponentFactory factory = new ComponentFactory();
        Gson gson = new ServiceFactory().createGson();
        SessionSerializer sessions = factory.createSessionSerializer(gson);
        RecordSerializer records = factory.createRecordSerializer(gson);
        EntrySerializer entries = factory.createEntrySerializer(gson);
        storage = factory.createStorage(app, records, factory.createRecordFileLoader(records), sessions,
                factory.createDocumentFileLoader(sessions), entries, factory.createEntryFileLoader(entries));
    }

    /**
     * Only the id and a current Date are set; every other constructor argument is null.
     */
    private static Document document(long id) {
        return new Document(id, null, null, null, null, new Date(), null, null);
    }

    @Test
    public void sessionsAreDirectoriesFoundAndDeletedById() {
        storage.startSession(document(1000));
        storage.startSession(document(2000));
        // The assertion below shows this directory holds one folder per started session.
        File base = app.getDir("", Context.MODE_PRIVATE);
        assertTrue(storage.deleteDocument(1000));
        // Only the folder of session 2000 remains, so deleting 1000 touched nothing else there.
        assertArrayEquals(new String[] {"2000"}, base.list());
        // A session that has logged nothing returns an empty list, not null.
        assertTrue(storage.getByDocument(StorageType.LOG, document(2000)).isEmpty());
    }

    @Test
    public void syncEndsOnTheUnreadableSessionFile() throws Exception {
        storage.startSession(document(1000));
        try {
            // get rethrows whatever the task threw, wrapped in ExecutionException; reaching fail
            // means the task completed normally.
            new ExecutorTaskRunner(null, storage, null).submit(new Task<>(TaskKind.SYNC, new Payload<>("key"))).get();
            fail();
        } catch (ExecutionException e) {
            // The wrapped cause must be exactly a NullPointerException.
            assertTrue(e.getCause() instanceof NullPointerException);
        }
    }
}
