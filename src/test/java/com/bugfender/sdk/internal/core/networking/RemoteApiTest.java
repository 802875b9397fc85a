package com.bugfender.sdk.internal.core.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bugfender.sdk.internal.core.error.exception.ApiCallException;
import com.bugfender.sdk.internal.core.executor.ExecutorTaskRunner;
import com.bugfender.sdk.internal.core.factory.ServiceFactory;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.logcat.entry.LogLevel;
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
    private final TokenMapper tokens = services.createConfig();
    private final Gson gson = services.createJson();
    private LogServer server;

    @Before
    public void startServer() throws Exception {
        server = new LogServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private RemoteApi api(OkHttpClient client) {
        return new RetrofitBugfenderApi(
                new RestServiceBuilder().setEndpoint(server.url()).setHttpClient(client)
                        .setExecutors(RestServiceBuilder.createExecutor(), null),
                services.createSender(services.createLogStore(), services.createEntryStore(tokens)),
                services.createSession(), services.createEventStore(tokens), services.createLogStore());
    }

    private Object run(TaskKind kind, MemoryStorage storage) throws Exception {
        return new ExecutorTaskRunner(api(HttpClientFactory.create()), storage, null)
                .submit(new Task<>(kind, new Payload<>("key"))).get();
    }

    private static Document document(long id) {
        return new Document(id, UserSession.of(Token.of("key"), "1.0", "7"), DeviceInfo.of("udid", "model", "os", "35"),
                "7", "key", new Date(), "en", "1.0");
    }

    private Entry issue() {
        return gson.fromJson("{\"title\":\"crash\",\"text\":\"trace\"}", Entry.class);
    }

    /** An earlier and a current session held in memory, in place of the files whose names are hidden. */
    private class MemoryStorage extends FileStorage {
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
            return (List<T>) lines;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> List<T> getByDocument(StorageType type, Document document) {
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
        assertEquals(true, run(TaskKind.SYNC, storage));
        long id = storage.earlier.getRemoteId();
        assertEquals(1, server.session(id).get("session_id").getAsLong());
        assertEquals(2, server.logs(id).size());
        assertEquals("key", server.issues(id).get(0).getAsJsonObject("app").get("key").getAsString());
        assertEquals(Arrays.asList("deleteDocument 1"), storage.calls);
    }

    @Test
    public void flushRegistersTheCurrentSessionThenSendsAndRemovesFlaggedLines() throws Exception {
        MemoryStorage storage = new MemoryStorage();
        assertEquals(true, run(TaskKind.FLUSH_LOGS, storage));
        long id = storage.current.getRemoteId();
        assertEquals("{\"level\":\"ERROR\",\"message\":\"two\",\"tag\":\"tag\"}", server.logs(id).get(1).toString());
        assertEquals(Arrays.asList("updateRemoteId " + id, "removeFlagged LOG"), storage.calls);
    }

    @Test
    public void flushKeepsTheLinesOfASessionTheServerRefuses() throws Exception {
        MemoryStorage storage = new MemoryStorage();
        storage.current.setRemoteId(99);
        assertEquals(false, run(TaskKind.FLUSH_LOGS, storage));
        assertTrue(storage.calls.isEmpty());
    }

    @Test
    public void hiddenHeaderNamesStopEveryCallBeforeItIsSent() {
        try {
            api(services.createHttpClient("key", 7)).createDocument(document(1));
            fail();
        } catch (ApiCallException e) {
            assertEquals(RetrofitError.Kind.UNEXPECTED, ((RetrofitError) e.getCause()).getKind());
            assertEquals("name is empty", e.getCause().getCause().getMessage());
        }
        assertNull(server.session(1));
    }

    @Test
    public void mappersPutSessionsAndIssuesUnderTheWireNames() {
        JsonObject session = gson.toJsonTree(services.createSender(services.createLogStore(),
                services.createEntryStore(tokens)).map(document(5))).getAsJsonObject();
        assertEquals(5, session.get("session_id").getAsLong());
        assertEquals("{\"build\":\"7\",\"app\":{\"key\":\"key\"},\"version\":\"1.0\"}", session.get("user_session").toString());
        assertEquals("{\"udid\":\"udid\",\"name\":\"model\",\"device_type\":\"os\"}", session.get("device_info").toString());
        assertEquals("en", session.get("locale").getAsString());
        Entry entry = issue();
        entry.setToken(Token.of("key"));
        entry.setDocumentId(5);
        assertEquals("{\"title\":\"crash\",\"text\":\"trace\",\"session_id\":5,\"app\":{\"key\":\"key\"}}",
                gson.toJson(services.createEventStore(tokens).map(entry)));
    }
}
