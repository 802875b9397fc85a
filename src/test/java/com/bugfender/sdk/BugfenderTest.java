/*
 * Robolectric tests of Bugfender.init's partly finished startup, and of logging through a
 * temporary file queue to a local log server. The @Before method catches init's exception instead
 * of failing, so each test can inspect both the error and the static instance left behind. Storage
 * tasks run on one thread: store submits after earlier work and waits, so a test reads its own
 * task's result only after every line logged before it was handled.
 */
package com.bugfender.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.bugfender.sdk.internal.core.conversion.log.RecordFileLoader;
import com.bugfender.sdk.internal.core.conversion.log.RecordSerializer;
import com.bugfender.sdk.internal.core.executor.ExecutorTaskRunner;
import com.bugfender.sdk.internal.core.executor.SingleThreadTaskRunner;
import com.bugfender.sdk.internal.core.factory.ServiceFactory;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.logcat.entry.LogLevel;
import com.bugfender.sdk.internal.core.mapper.TokenMapper;
import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.model.Token;
import com.bugfender.sdk.internal.core.model.UserSession;
import com.bugfender.sdk.internal.core.networking.RetrofitBugfenderApi;
import com.bugfender.sdk.internal.core.networking.config.RestServiceBuilder;
import com.bugfender.sdk.internal.core.networking.factory.http.HttpClientFactory;
import com.bugfender.sdk.internal.core.storage.FileQueue;
import com.bugfender.sdk.internal.core.storage.StorageType;
import com.bugfender.sdk.internal.core.task.Payload;
import com.bugfender.sdk.internal.core.task.Task;
import com.bugfender.sdk.internal.core.task.TaskKind;
import com.bugfender.sdk.internal.lifecycle.ActivityLifecycleListener;
import com.bugfender.sdk.internal.storage.FileStorage;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logserver.LogServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The jobs as Bugfender.init joins them, with every hidden name empty. */
@RunWith(RobolectricTestRunner.class)
public class BugfenderTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Null when init completes; otherwise it holds the exception init threw.
     */
    private RuntimeException initError;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        try {
            Bugfender.init(app, "key", false);
        } catch (RuntimeException e) {
            initError = e;
        }
    }

    /** Runs a task after those already queued on Bugfender's storage runner. */
    private Object store(TaskKind kind, Object value) throws Exception {
        return Bugfender.instance.storageRunner.submit(new Task<>(kind, new Payload<>(value))).get();
    }

    @Test
    public void initStartsTheSessionThenEndsOnTheBlankEndpoint() throws Exception {
        // Init throws a NullPointerException about the blank endpoint and leaves networkRunner
        // unassigned, yet the lifecycle listener was already registered as the application's last
        // callback.
        assertTrue(initError instanceof NullPointerException);
        assertEquals("Endpoint may not be blank.", initError.getMessage());
        assertNull(Bugfender.instance.networkRunner);
        // mActivityLifecycleCallbacks is the Application's private callback list, read by
        // reflection because there is no public getter.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertEquals(ActivityLifecycleListener.class, callbacks.get(callbacks.size() - 1).getClass());
        // This is queued behind init's own storage work, so waiting for it puts the session
        // directory in its final state before it is listed.
        store(TaskKind.FLAG_LOGS, null);
        File[] sessions = app.getDir("", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, sessions.length);
        // the session file is the session directory itself, so the document could not be written
        assertEquals(0, sessions[0].list().length);
    }

    @Test
    public void logLineMeetsTheSessionDirectoryInPlaceOfItsFile() throws Exception {
        // The line from d is saved on the runner first, and the SAVE_LOG task after it still
        // returns false, so the failure repeats on every attempt rather than being a one-off.
        Bugfender.d("tag", "opens the log file: fails, the name is the directory");
        assertEquals(false, store(TaskKind.SAVE_LOG, new LogEntry(LogLevel.DEBUG, "tag", "tries to open it again")));
    }

    @Test
    public void flagCannotRotateTheSessionDirectory() throws Exception {
        Bugfender.w("tag", "line");
        // Flagging rotates the log file; here it fails and leaves exactly one entry in the
        // directory.
        assertEquals(false, store(TaskKind.FLAG_LOGS, null));
        assertEquals(1, app.getDir("", Context.MODE_PRIVATE).list().length);
    }

    /** The session's log queue in a folder of the test's own, in place of the files whose names are hidden. */
    private static class QueueStorage extends FileStorage {
        /**
         * The test reads the remote id from this Document after the flush, so updateRemoteId below
         * need not store it.
         */
        final Document current = new Document(1, UserSession.of(Token.of("key"), "1.0", "7"),
                DeviceInfo.of("udid", "model", "os", "35"), "7", "key", new Date(), "en", "1.0");
        final FileQueue<LogEntry> queue;

        QueueStorage(RecordSerializer serializer, File folder) {
            // Every FileStorage collaborator is null; only the methods the two runners call in
            // this test are overridden.
            super(null, null, null, null, null, null, null);
            queue = new FileQueue<>(serializer, new RecordFileLoader(serializer));
            // The queue's files go in the JUnit temporary folder, which is removed after the test.
            queue.init(folder, "log");
        }

        @Override
        public Document getCurrentDocument() {
            return current;
        }

        @Override
        public void updateRemoteId(long remoteId) {
        }

        @Override
        public <T> boolean save(StorageType type, T item) {
            // Every stored item is cast to LogEntry, as only log lines are saved here.
            return queue.add((LogEntry) item);
        }

        @Override
        public boolean flag(StorageType type) {
            // Flagging rotates the queue; getFlagged returns its items, and removeFlagged deletes
            // the matching ones.
            return queue.rotate();
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> List<T> getFlagged(StorageType type) {
            return (List<T>) queue.getItems();
        }

        @Override
        public boolean removeFlagged(StorageType type) {
            return queue.deleteMatching();
        }
    }

    @Test
    public void linesLoggedOfflineReachTheServerOnceEachWithTheFirstLineLoggedOnline() throws Exception {
        ServiceFactory services = new ServiceFactory();
        TokenMapper tokens = services.createTokenMapper();
        QueueStorage storage = new QueueStorage(new RecordSerializer(services.createGson()), folder.getRoot());
        LogServer server = new LogServer(0);
        // A one-element array, so the connectivity lambda sees later changes to the flag.
        boolean[] connected = {false};
        Bugfender bugfender = new Bugfender();
        bugfender.connectivity = () -> connected[0];
        // The fields are set directly in place of init, joining the storage queue above to a
        // network runner aimed at the local server.
        bugfender.storageRunner = new SingleThreadTaskRunner(storage);
        bugfender.networkRunner = new ExecutorTaskRunner(new RetrofitBugfenderApi(
                new RestServiceBuilder().setEndpoint(server.url()).setHttpClient(HttpClientFactory.create())
                        .setExecutors(RestServiceBuilder.createExecutor(), null),
                services.createRecordMapper(services.createItemMapper(), services.createEntityMapper(tokens)),
                services.createLogMapper(), services.createEventMapper(tokens), services.createItemMapper()),
                storage, null);
        List<String> expected = new ArrayList<>();
        // These 300 lines are logged while disconnected, so they are only saved and must all still
        // be waiting when the connection comes up.
        for (int i = 0; i < 300; i++) {
            bugfender.log("tag", "offline " + i);
            expected.add("offline " + i);
        }
        connected[0] = true;
        bugfender.error("tag", "online");
        expected.add("online");
        // runs after the flush that the online line asked for
        bugfender.networkRunner.submit(new Task<>(TaskKind.FLUSH_LOGS, null)).get();
        server.stop();

        List<String> received = new ArrayList<>();
        // The lines are looked up under the remote id that the flush gave the current document.
        for (JsonObject line : server.logs(storage.current.getRemoteId())) {
            received.add(line.get("message").getAsString());
        }
        // The server must hold every line exactly once, in logging order: the 300 offline lines,
        // then "online".
        assertEquals(expected, received);
    }
}
