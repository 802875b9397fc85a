/*
 * Serves HTTP on the loopback address at a free port, records each request URI and replies with
 * the configured status and body. It publishes its URL through the fyber.url system property until
 * closed. Tests create it and may call answer and asFyberUrl before the code under test runs. They
 * then poll with await and count, and close it through try-with-resources.
 */
package com.fyber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A JDK HTTP server on the loopback interface that gives every request the same answer and
 * keeps the request URIs. Closing it also clears the URL setting of the UrlProvider stand-in.
 */
public final class LoopbackServer implements AutoCloseable {
    /**
     * Copy-on-write because the server thread adds URIs while the test thread streams over them.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    /**
     * Volatile so values set by answer on the test thread are seen by the server thread.
     */
    private volatile int status = 200;
    private volatile String body = "";

    public LoopbackServer() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context matches every path, so each request reaches handle.
        server.createContext("/", this::handle);
        // With no executor set, requests are handled on the thread start creates.
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Returns this so it can be chained with asFyberUrl in the constructor expression.
     */
    public LoopbackServer answer(int status, String body) {
        this.status = status;
        this.body = body;
        return this;
    }

    /** Points the UrlProvider stand-in's setting at this server. */
    public LoopbackServer asFyberUrl() {
        System.setProperty("fyber.url", url());
        return this;
    }

    public int count(String uri) {
        // Matches whole URI strings including the query, e.g. "/?=video"; returns 0 when nothing
        // matches.
        return (int) requests.stream().filter(uri::equals).count();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Recorded before replying, so a client that has its answer can already be counted.
        requests.add(exchange.getRequestURI().toString());
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // -1 tells the server there is no body; 0 would mean chunked encoding, so an empty body
        // needs -1 and any other body sends its exact byte length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        // Cleared before stopping, so no later lookup resolves to a server that is gone.
        System.clearProperty("fyber.url");
        // Stops immediately, without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs pending main-looper tasks so posted callbacks fire, then sleeps 20 ms so
        // background threads make progress; 500 rounds set the limit.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more, so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
