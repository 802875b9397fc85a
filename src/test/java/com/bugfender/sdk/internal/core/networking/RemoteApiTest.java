/*
 * Runs each network task kind through an ExecutorTaskRunner against a local LogServer, with
 * sessions held in memory. Each test checks what the server stored under each remote id and which
 * storage calls the runner made, in order. The api and mappers come from ServiceFactory, so the
 * JSON checked here is the one those mappers produce. A fresh server is started before each test
 * and stopped after it, so lookups see only that test's requests.
 */
package com.bugfender.sdk.internal.core.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bugfender.sdk.internal.core.error.exception.ApiCallException;
import com.bugfender.sdk.internal.core.executor.ExecutorTaskRunner;
import com.bugfender.sdk.internal.core.factory.ServiceFactory;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.logcat.entry.LogLevel;
import com.bugfender.sdk.internal.core.mapper.RecordMapper;
import com.bugfender.sdk.internal.core.mapper.TokenMapper;
import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.model.Entry;
import com.bugfender.sdk.internal.core.model.Token;
import com.bugfender.sdk.internal.core.model.UserSession;
import com.bugfender.sdk.internal.core.networking.config.RestServiceBuilder;
import com.bugfender.sdk.internal.core.networking.factory.http.HttpClientFactory;
import com.bugfender.sdk.internal.core.storage.StorageType;
import com.bugfender.sdk.internal.core.task.Payload;
import com.bugfender.sdk.internal.core.task.Task;
import com.bugfender.sdk.internal.core.task.TaskKind;
import com.bugfender.sdk.internal.storage.FileStorage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import logserver.LogServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

/** The network jobs against the stand-in server, built as Bugfender builds them but for the endpoint. */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiTest {

    private final ServiceFactory services = new ServiceFactory();
    private final TokenMapper tokens = services.createTokenMapper();
    private final Gson gson = services.createGson();
    /**
     * Replaced for every test.
     */
    private LogServer server;

    @Before
    public void startServer() throws Exception {
        server = new LogServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The client is a parameter, so one test can pass the client that createHttpClient builds
     * instead of HttpClientFactory's.
     */
    private RemoteApi api(OkHttpClient client) {
        return new RetrofitBugfenderApi(
                new RestServiceBuilder().setEndpoint(server.url()).setHttpClient(client)
                        .setExecutors(RestServiceBuilder.createExecutor(), null),
                services.createRecordMapper(services.createItemMapper(), services.createEntityMapper(tokens)),
                services.createLogMapper(), services.createEventMapper(tokens), services.createItemMapper());
    }

    private Object run(TaskKind kind, MemoryStorage storage) throws Exception {
        return run(kind, storage, api(HttpClientFactory.create()));
    }

    private Object run(TaskKind kind, MemoryStorage storage, RemoteApi api) throws Exception {
        // Builds a new runner for each call, submits the task with payload "key", and blocks until
        // its result is ready.
        return new ExecutorTaskRunner(api, storage, null).submit(new Task<>(kind, new Payload<>("key"))).get();
    }

    /**
     * The id is the local session id, which the server stores as session_id; the runner sets the
     * remote id on the document later.
     */
    private static Document document(long id) {
        return document(id, new Date());
    }

    /**
     * The timestamp may be null, which the mapper test uses to show that the field is left out.
     */
    private static Document document(long id, Date timestamp) {
        return new Document(id, UserSession.of(Token.of("key"), "1.0", "7"), DeviceInfo.of("udid", "model", "os", "35"),
                "7", "key", timestamp, "en", "1.0");
    }

    private Entry issue() {
        return gson.fromJson("{\"title\":\"crash\",\"text\":\"trace\"}", Entry.class);
    }

    /** An earlier and a current session held in memory, in place of the files whose names are hidden. */
    private class MemoryStorage extends FileStorage {
        /**
         * Earlier, local id 1, is the session to sync; current, local id 2, is the one whose
         * flagged lines and issues are flushed. calls records each of the three overridden
         * changing methods, in order, for the tests to compare.
         */
        final Document earlier = document(1);
        final Document current = document(2);
        final List<LogEntry> lines = Arrays.asList(
                new LogEntry(LogLevel.DEBUG, "tag", "one"), new LogEntry(LogLevel.ERROR, "tag", "two"));
        final List<String> calls = new ArrayList<>();

        MemoryStorage() {
            super(null, null, null, null, null, null, null);
        }

        @Override
        public Document getCurrentDocument() {
            return current;
        }

        @Override
        public List<Document> getDocuments() {
            return Collections.singletonList(earlier);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> List<T> getFlagged(StorageType type) {
            // LOG gives the two lines; any other type gives two issues, newly built on every call.
            return (List<T>) (type == StorageType.LOG ? lines : Arrays.asList(issue(), issue()));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> List<T> getByDocument(StorageType type, Document document) {
            // For each document: the same two lines and a single issue.
            return (List<T>) (type == StorageType.LOG ? lines : Collections.singletonList(issue()));
        }

        @Override
        public void updateRemoteId(long remoteId) {
            calls.add("updateRemoteId " + remoteId);
        }

        @Override
        public boolean removeFlagged(StorageType type) {
            calls.add("removeFlagged " + type);
            return true;
        }

        @Override
        public boolean deleteDocument(long documentId) {
            calls.add("deleteDocument " + documentId);
            return true;
        }
    }

    @Test
    public void syncRegistersEarlierSessionsSendsTheirLinesAndIssuesThenDeletesThem() throws Exception {
        MemoryStorage storage = new MemoryStorage();
        // SYNC returns true once the earlier session is registered and its lines and issue are
        // sent.
        assertEquals(true, run(TaskKind.SYNC, storage));
        long id = storage.earlier.getRemoteId();
        // The server keeps local id 1 as session_id, under the remote id that the runner stored on
        // the document.
        assertEquals(1, server.session(id).get("session_id").getAsLong());
        assertEquals(2, server.logs(id).size());
        assertEquals("key", server.issues(id).get(0).getAsJsonObject("app").get("key").getAsString());
        // Only the earlier document is deleted; there is no updateRemoteId or removeFlagged, so
        // sync leaves the current session untouched.
        assertEquals(Arrays.asList("deleteDocument 1"), storage.calls);
    }

    @Test
    public void flushRegistersTheCurrentSessionThenSendsAndRemovesFlaggedLines() throws Exception {
        MemoryStorage storage = new MemoryStorage();
        assertEquals(true, run(TaskKind.FLUSH_LOGS, storage));
        long id = storage.current.getRemoteId();
        // Lines keep their order: the second one sent is the ERROR line, mapped to level, message
        // and tag.
        assertEquals("{\"level\":\"ERROR\",\"message\":\"two\",\"tag\":\"tag\"}", server.logs(id).get(1).toString());
        // The new remote id is saved first, then the flagged lines are removed.
        assertEquals(Arrays.asList("updateRemoteId " + id, "removeFlagged LOG"), storage.calls);
    }

    @Test
    public void flushAndSyncKeepTheLinesOfASessionTheServerRefuses() throws Exception {
        MemoryStorage storage = new MemoryStorage();
        // 99 is a remote id the server has no session for, so it refuses both sessions.
        storage.current.setRemoteId(99);
        storage.earlier.setRemoteId(99);
        assertEquals(false, run(TaskKind.FLUSH_LOGS, storage));
        assertEquals(false, run(TaskKind.SYNC, storage));
        // Both tasks return false and storage sees no call at all: no remote id is saved, and no
        // line or document is removed.
        assertTrue(storage.calls.isEmpty());
    }

    @Test
    public void flaggedIssuesStayWhenAnyOfThemIsRefused() throws Exception {
        MemoryStorage storage = new MemoryStorage();
        RemoteApi api = api(HttpClientFactory.create());
        boolean[] first = {true};
        // The proxy forwards every RemoteApi call to the real api, but moves the first issue to
        // session 99, so the server refuses that issue and accepts the second.
        RemoteApi refusingTheFirstIssue = (RemoteApi) Proxy.newProxyInstance(RemoteApi.class.getClassLoader(),
                new Class<?>[] {RemoteApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendEntry") && first[0]) {
                        first[0] = false;
                        ((Entry) args[0]).setDocumentId(99);
                    }
                    try {
                        return method.invoke(api, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the original exception, so the runner sees what the real api
                        // throws rather than the reflection wrapper.
                        throw e.getCause();
                    }
                });
        // A single refusal makes FLUSH_ENTRIES return false, even though the other issue arrived.
        assertEquals(false, run(TaskKind.FLUSH_ENTRIES, storage, refusingTheFirstIssue));
        assertEquals(1, server.issues(storage.current.getRemoteId()).size());
        // The current session was registered, but removeFlagged is never called, so both issues
        // stay flagged.
        assertEquals(Arrays.asList("updateRemoteId " + storage.current.getRemoteId()), storage.calls);
    }

    @Test
    public void hiddenHeaderNamesStopEveryCallBeforeItIsSent() {
        try {
            // With the client that createHttpClient builds from "key" and 7, the call fails while
            // it is being built, surfacing as an ApiCallException wrapping an UNEXPECTED
            // RetrofitError.
            api(services.createHttpClient("key", 7)).createDocument(document(1));
            fail();
        } catch (ApiCallException e) {
            assertEquals(RetrofitError.Kind.UNEXPECTED, ((RetrofitError) e.getCause()).getKind());
            assertEquals("name is empty", e.getCause().getCause().getMessage());
        }
        // The server has no session 1, so the request was never sent.
        assertNull(server.session(1));
    }

    @Test
    public void mappersPutSessionsAndIssuesUnderTheWireNames() {
        // Maps session 5 and serialises it with the factory Gson; user_session and device_info
        // come out as nested objects in the key order shown, and locale passes straight through.
        JsonObject session = gson.toJsonTree(services.createRecordMapper(services.createItemMapper(),
                services.createEntityMapper(tokens)).map(document(5))).getAsJsonObject();
        assertEquals(5, session.get("session_id").getAsLong());
        assertEquals("{\"build\":\"7\",\"app\":{\"key\":\"key\"},\"version\":\"1.0\"}", session.get("user_session").toString());
        assertEquals("{\"udid\":\"udid\",\"name\":\"model\",\"device_type\":\"os\"}", session.get("device_info").toString());
        assertEquals("en", session.get("locale").getAsString());
        RecordMapper sessions = services.createRecordMapper(services.createItemMapper(),
                services.createEntityMapper(tokens));
        // the date's format is hidden, so only the milliseconds are written
        assertEquals("005", gson.toJsonTree(sessions.map(document(5, new Date(1005)))).getAsJsonObject().get("timestamp").getAsString());
        // With a null timestamp the key is left out instead of being written as null.
        assertFalse(gson.toJsonTree(sessions.map(document(5, null))).getAsJsonObject().has("timestamp"));
        Entry entry = issue();
        entry.setToken(Token.of("key"));
        entry.setDocumentId(5);
        // The event mapper keeps title and text, and appends session_id from the document id and
        // app from the token.
        assertEquals("{\"title\":\"crash\",\"text\":\"trace\",\"session_id\":5,\"app\":{\"key\":\"key\"}}",
                gson.toJson(services.createEventMapper(tokens).map(entry)));
    }
}
