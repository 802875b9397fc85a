package com.fyber.utils;

import bootstrap.StringDecoder;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a request URL: the base URL followed by a query string of the parameters added to it.
 * A parameter added again under the same key replaces the earlier value; a null value is left out.
 */
public final class UrlBuilder {
    private final String baseUrl;
    private final com.fyber.a.a credentials;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    private UrlBuilder(String baseUrl, com.fyber.a.a credentials) {
        this.baseUrl = baseUrl;
        this.credentials = credentials;
    }

    public static UrlBuilder newBuilder(String baseUrl, com.fyber.a.a credentials) {
        return new UrlBuilder(baseUrl, credentials);
    }

    /**
     * Adds the app id and the user id of the credentials.
     */
    public UrlBuilder prepare() {
        return addAppId().addUserId();
    }

    /**
     * Adds the app id of the credentials.
     */
    public UrlBuilder addAppId() {
        return addParameter(StringDecoder.decode(""), credentials.getAppId());
    }

    /**
     * Adds the user id of the credentials.
     */
    public UrlBuilder addUserId() {
        return addParameter(StringDecoder.decode(""), credentials.getUserId());
    }

    /**
     * Adds the request id.
     */
    public UrlBuilder setRequestId(String requestId) {
        return addParameter(StringDecoder.decode(""), requestId);
    }

    /**
     * Adds the placement id.
     */
    public UrlBuilder setPlacementId(String placementId) {
        return addParameter(StringDecoder.decode(""), placementId);
    }

    public UrlBuilder setSessionId(String sessionId) {
        return addParameter(StringDecoder.decode(""), sessionId);
    }

    public UrlBuilder addParameter(String key, String value) {
        if (value != null) {
            parameters.put(key, value);
        }
        return this;
    }

    public UrlBuilder addParameters(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            addParameter(param.getKey(), param.getValue());
        }
        return this;
    }

    public String buildUrl() {
        StringBuilder url = new StringBuilder(baseUrl);
        char separator = '?';
        for (Map.Entry<String, String> param : parameters.entrySet()) {
            url.append(separator).append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
            separator = '&';
        }
        return url.toString();
    }
}
