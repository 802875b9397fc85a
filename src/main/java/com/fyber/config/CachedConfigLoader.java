/*
 * Fetches per-adapter configuration maps from the server and keeps each non-empty response in
 * private shared preferences, falling back to that stored copy when the fetch yields nothing.
 * fetchConfigs builds the request and submits a loader to the Fyber configs executor. The
 * inherited parsing flow hands a raw string to toResult, or an IOException to onIoError, and both
 * paths go through readConfigs. readConfigs picks the fetched text or the cached text, and
 * parseConfigs turns it into a map keyed by lowercase adapter name. buildSuccess is the only place
 * the cache is written.
 */
package com.fyber.config;

import bootstrap.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fyber.Fyber;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CachedConfigLoader extends ResponseParser {

    private SharedPreferences prefs;

    /**
     * Returns null instead of a Future when the configs executor is not ready, so callers must
     * check for null before waiting on a result.
     */
    public static Future<Map<String, Map<String, Object>>> fetchConfigs(com.fyber.a.a credentials, Activity activity) {
        UrlBuilder request = UrlBuilder.newBuilder(com.fyber.utils.UrlProvider.getUrl(StringDecoder.decode("")), credentials).prepare();
        return Fyber.getConfigs().isReady() ? Fyber.getConfigs().submit((Callable) new CachedConfigLoader(request, credentials.getToken(), activity)) : null;
    }

    private CachedConfigLoader(UrlBuilder request, String token, Activity activity) {
        super(request, token);
        // MODE_PRIVATE keeps the cache readable only by this app. The preferences are opened once
        // per loader and shared by buildSuccess, which writes them, and readConfigs, which reads
        // them.
        prefs = activity.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    @Override
    protected final Object toResult(Object response) {
        // The cast requires the inherited parsing to yield a String here; any other type would
        // throw ClassCastException.
        return readConfigs((String) response);
    }

    @Override
    protected final Object onIoError(IOException e) {
        FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        // A network failure is not fatal: readConfigs receives the decoded fallback and turns to
        // the cached copy whenever its argument is null or empty.
        return readConfigs(StringDecoder.decode(""));
    }

    private Map<String, Map<String, Object>> readConfigs(String fetchedResponse) {

        // Reading the cached configuration
        String rawCachedConfig = fetchedResponse;
        // Null and empty are treated alike. The cache is consulted only in that case, so a fresh
        // non-empty response always wins over the stored one.
        if (StringUtils.nullOrEmpty(rawCachedConfig)) {

            FyberLogger.d(StringDecoder.decode(""),
                    StringDecoder.decode(""));

            rawCachedConfig = prefs.getString(StringDecoder.decode(""), StringDecoder.decode(""));

            // Both branches only log, so an empty cache passes through and parseConfigs returns an
            // empty map.
            if (StringUtils.nullOrEmpty(rawCachedConfig)) {
                FyberLogger.d(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            } else {
                FyberLogger.d(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        }

        // Parsing the cached or fetched configuration
        return parseConfigs(rawCachedConfig);
    }

    @Override
    protected final String getLogTag() {
        return StringDecoder.decode("");
    }

    @Override
    protected final Object buildFailure(int statusCode, String body, String signature) {
        // The signature check only affects logging; the same decoded string is returned whether or
        // not it matches.
        if (!matchesSignature(body, signature)) {
            FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return StringDecoder.decode("");
    }

    @Override
    protected final Object buildSuccess(String response) {
        // Writing the response into the preferences, if it is valid
        FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));

        String result = StringDecoder.decode("");

        // A null or empty response leaves the cache untouched, so an earlier good configuration
        // survives a blank reply.
        if (StringUtils.notNullNorEmpty(response)) {
            result = response;
            // commit() writes synchronously and reports success. A failed write is only logged,
            // and the response is still returned.
            if (prefs.edit().putString(StringDecoder.decode(""), response).commit()) {
                FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        return result;
    }

    private static Map<String, Map<String, Object>> parseConfigs(String configurationString) {

        FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));

        Map<String, Map<String, Object>> configs = new HashMap<>();

        if (StringUtils.notNullNorEmpty(configurationString)) {
            try {
                FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));

                JSONObject wrapperObject = new JSONObject(configurationString);
                JSONArray adapters = wrapperObject.getJSONArray(StringDecoder.decode(""));

                // For example, an entry named "AdMob" without a settings object ends up as "admob"
                // mapped to an immutable empty map. Names that collide after lowercasing keep the
                // later entry.
                for (int i = 0; i < adapters.length(); i++) {
                    JSONObject adapter = adapters.getJSONObject(i);
                    // Locale.ENGLISH keeps the keys independent of the device locale, avoiding for
                    // instance the dotless i that a Turkish locale would produce.
                    String adapterName = adapter.getString(StringDecoder.decode("")).toLowerCase(Locale.ENGLISH);

                    if (adapter.has(StringDecoder.decode(""))) {
                        JSONObject settings = adapter.getJSONObject(StringDecoder.decode(""));
                        Map<String, Object> settingsMap = new HashMap<>(settings.length());
                        Iterator<String> keysIterator = settings.keys();

                        while (keysIterator.hasNext()) {
                            String key = keysIterator.next();
                            settingsMap.put(key, settings.get(key));
                        }

                        configs.put(adapterName, settingsMap);
                    } else {
                        configs.put(adapterName, Collections.<String, Object>emptyMap());
                    }
                }

                FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));

            } catch (JSONException e) {
                // A JSON error stops the loop but keeps the entries already added, so a partly
                // valid payload yields a partial map rather than an empty one.
                FyberLogger.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        } else {
            FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        return configs;
    }

}
