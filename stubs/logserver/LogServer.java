package logserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the remote logging server that BFApiService talks to, which cannot be had here.
 * A loopback-only HTTP server (JDK HttpServer + Gson) on the port its caller chooses (0: any free one).
 * It takes the five POST calls and answers from what it stores: the session ids it hands out, the
 * logs and issues it keeps per session, and the status and key/values it keeps per device.
 * A call for a session it never handed out is answered 404.
 */
public class LogServer {

    private final HttpServer server;
    private long lastId;
    private final Map<Long, JsonObject> sessions = new HashMap<>();
    private final Map<Long, List<JsonObject>> logs = new HashMap<>();
    private final Map<Long, List<JsonObject>> issues = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, Map<String, String>> keyValues = new HashMap<>();

    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/session", this::session);
        route("/logs", body -> keep(logs, body, body.getAsJsonArray("logs")));
        route("/issue", body -> {
            JsonArray issue = new JsonArray();
            issue.add(body);
            return keep(issues, body, issue);
        });
        route("/deviceStatus", this::deviceStatus);
        route("/deviceKeyValue", this::deviceKeyValue);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject session(long id) {
        return sessions.get(id);
    }

    public synchronized List<JsonObject> logs(long sessionId) {
        return logs.get(sessionId);
    }

    public synchronized List<JsonObject> issues(long sessionId) {
        return issues.get(sessionId);
    }

    private void route(String path, Function<JsonObject, JsonObject> call) {
        server.createContext(path, exchange -> {
            JsonObject body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject answer;
            synchronized (this) {
                answer = call.apply(body);
            }
            byte[] bytes = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private JsonObject session(JsonObject body) {
        long id = ++lastId;
        sessions.put(id, body);
        logs.put(id, new ArrayList<>());
        issues.put(id, new ArrayList<>());
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return answer;
    }

    /** Appends to the session named in the body, or answers null (404) for a session never handed out. */
    private JsonObject keep(Map<Long, List<JsonObject>> perSession, JsonObject body, JsonArray items) {
        List<JsonObject> kept = perSession.get(body.get("session_id").getAsLong());
        if (kept == null) {
            return null;
        }
        for (JsonElement item : items) {
            kept.add(item.getAsJsonObject());
        }
        return new JsonObject();
    }

    /** Finds or registers the device of this app; a device seen before is answered as known. */
    private JsonObject deviceStatus(JsonObject body) {
        String key = body.get("app_token").getAsString() + "/"
                + body.getAsJsonObject("device").get("udid").getAsString();
        JsonObject device = devices.get(key);
        JsonObject answer = new JsonObject();
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", ++lastId);
            devices.put(key, device);
            answer.addProperty("status", "new");
        } else {
            answer.addProperty("status", "known");
        }
        answer.add("device", device);
        return answer;
    }

    private JsonObject deviceKeyValue(JsonObject body) {
        String device = body.get("app_key").getAsString() + "/" + body.get("device_key").getAsString();
        keyValues.computeIfAbsent(device, k -> new HashMap<>())
                .put(body.get("key").getAsString(), body.get("value").getAsString());
        return new JsonObject();
    }
}
