package com.bugfender.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.logcat.entry.LogLevel;
import com.bugfender.sdk.internal.core.task.Payload;
import com.bugfender.sdk.internal.core.task.Task;
import com.bugfender.sdk.internal.core.task.TaskKind;
import com.bugfender.sdk.internal.lifecycle.ActivityLifecycleListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The jobs as Bugfender.init joins them, with every hidden name empty. */
@RunWith(RobolectricTestRunner.class)
public class BugfenderTest {

    private Application app;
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
        assertTrue(initError instanceof NullPointerException);
        assertEquals("Endpoint may not be blank.", initError.getMessage());
        assertNull(Bugfender.instance.networkRunner);
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertEquals(ActivityLifecycleListener.class, callbacks.get(callbacks.size() - 1).getClass());
        store(TaskKind.FLAG_LOGS, null);
        File[] sessions = app.getDir("", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, sessions.length);
        // the session file is the session directory itself, so the document could not be written
        assertEquals(0, sessions[0].list().length);
    }

    @Test
    public void logLineMeetsTheSessionDirectoryInPlaceOfItsFile() throws Exception {
        Bugfender.d("tag", "opens the log file: fails, the name is the directory");
        try {
            store(TaskKind.SAVE_LOG, new LogEntry(LogLevel.DEBUG, "tag", "writes with no writer"));
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof NullPointerException);
        }
    }

    @Test
    public void flagCannotRotateTheSessionDirectory() throws Exception {
        Bugfender.w("tag", "line");
        assertEquals(false, store(TaskKind.FLAG_LOGS, null));
        assertEquals(1, app.getDir("", Context.MODE_PRIVATE).list().length);
    }

    @Test
    public void flushWaitsForAConnectionTheHiddenServiceNameNeverShows() {
        assertFalse(Bugfender.instance.connectivity.isConnected());
        Bugfender.e("tag", "saved and flagged, not flushed");
    }
}
