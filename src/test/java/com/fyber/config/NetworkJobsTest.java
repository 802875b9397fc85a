/*
 * Tests four networking helpers against a LoopbackServer or Robolectric state: TaskExecutor's
 * thread priority, ConfigStringTask's body fetch, CachedConfigLoader's reading of stored configs,
 * and ResponseDispatcher's status reports to a ReporterListener.
 */
package com.fyber.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.fyber.LoopbackServer;
import com.fyber.reporters.listeners.ReporterListener;
import com.fyber.utils.UrlBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * Built credentials that CachedConfigLoader accepts, unlike the a_4 value the Fyber configs
     * hand out.
     */
    private final com.fyber.a.a credentials = new com.fyber.a.a.Builder("app").withUserId("user").withToken("token").build();

    @Test
    public void taskExecutorRunsWorkOnBackgroundThreads() throws Exception {
        TaskExecutor executor = new TaskExecutor();
        try {
            Future<Integer> priority = executor.submit(() -> Process.getThreadPriority(Process.myTid()));
            assertEquals(Process.THREAD_PRIORITY_BACKGROUND, (int) priority.get());
        } finally {
            // shutdown runs in finally so the executor does not outlive the test, even when the
            // assertion fails.
            executor.shutdown();
        }
    }

    @Test
    public void configStringTaskFetchesTheBodyAtTheUrl() throws Exception {
        try (LoopbackServer server = new LoopbackServer().answer(200, "{\"a\":1}")) {
            assertEquals("{\"a\":1}", ConfigStringTask.fetch(server.url()).get());
        }
        // An empty URL fetches nothing; the future completes with null rather than failing.
        assertNull(ConfigStringTask.fetch("").get());
    }

    @Test
    public void cachedConfigLoaderFallsBackOnTheStoredConfigs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(IllegalArgumentException.class, () -> CachedConfigLoader.fetchConfigs(com.fyber.a.a.a_4, activity));
        // Seeds one stored config; the result maps its JSON text to the parsed map, so {"k":1}
        // maps to k=1.
        activity.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "{\"\":[{\"\":{\"k\":1}}]}").commit();
        assertEquals(Collections.singletonMap("{\"k\":1}", Collections.singletonMap("k", 1)),
                CachedConfigLoader.fetchConfigs(credentials, activity).get());
    }

    @Test
    public void responseDispatcherReportsTheStatus() throws Exception {
        List<Object> outcomes = new ArrayList<>();
        ReporterListener listener = new ReporterListener() {
            @Override
            public void onSuccess() {
                outcomes.add("ok");
            }

            @Override
            public void onFailure(int statusCode) {
                outcomes.add(statusCode);
            }
        };
        try (LoopbackServer server = new LoopbackServer()) {
            // The first dispatch meets the server's default reply and reports success, and after
            // answer(404) the second reports 404. The empty-URL dispatch outside the server
            // reports nothing at all.
            new ResponseDispatcher(UrlBuilder.newBuilder(server.url(), credentials), listener).run();
            server.answer(404, "");
            new ResponseDispatcher(UrlBuilder.newBuilder(server.url(), credentials), listener).run();
        }
        new ResponseDispatcher(UrlBuilder.newBuilder("", credentials), listener).run();
        assertEquals(Arrays.asList("ok", 404), outcomes);
    }
}
