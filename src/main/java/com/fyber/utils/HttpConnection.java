package com.fyber.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * A GET request that keeps the status code, the headers and the body of the answer.
 */
public final class HttpConnection {
    private final String url;
    private int responseCode;
    private Map<String, List<String>> headers;
    private String body;

    private HttpConnection(String url) {
        this.url = url;
    }

    public static HttpConnection open(String url) {
        return new HttpConnection(url);
    }

    public HttpConnection execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            responseCode = connection.getResponseCode();
            headers = connection.getHeaderFields();
            // error answers carry their body on the error stream
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? null : read(in);
        } finally {
            connection.disconnect();
        }
        return this;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBody() {
        return body;
    }

    public List<String> getHeaderValues(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey())) {
                return header.getValue();
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
