/*
 * Parses an ad-list response into a list of ads plus a timeout. A status outside 200–299 throws an
 * `AdRequestException` that carries the status. An empty body gives an empty list with timeout 0.
 * A JSON error is turned into an `AdRequestException`. For each entry, the subclass creates the ad
 * from its id and creative type. Tracking parameters, a key derived from the id, and the remaining
 * non-null fields are then attached. Config values are attached as well when `addConfigParams` is
 * set.
 */
package com.fyber.config;

import app.bootstrap.foorv;

import android.support.annotation.NonNull;

import com.fyber.Fyber;
import com.fyber.ads.internal.InternalAd;
import com.fyber.mediation.b;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlBuilder;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdListTask<V extends InternalAd<V, ?>> extends NetworkTask {

    protected final String providerId;
    protected boolean addConfigParams = false;

    protected AdListTask(@NonNull UrlBuilder requestBuilder, @NonNull String providerId) {
        super(requestBuilder);
        this.providerId = providerId;
        // `catchErrors` is set to false before the task can run.
        catchErrors = false;
    }

    @Override
    protected final Object parseResponse(com.fyber.utils.HttpConnection response) throws Exception {
        return parseAds(response);
    }

    private com.fyber.ads.AdList<V> parseAds(com.fyber.utils.HttpConnection response) throws Exception {
        LinkedList<V> ads = new LinkedList<>();

        int requestTimeout = 0;
        String errorCode;

        String result;
        int status = response.getResponseCode();
        // For example, 204 passes, while 302 or 404 throws with the status in both the code and
        // the message.
        if (status < 200 || status > 299) {
            errorCode = foorv.spu("") + status;
            String errorMessage = foorv.spu("") + status;
            throw new com.fyber.exceptions.AdRequestException(errorCode, errorMessage);
        }

        result = response.getBody();
        // A null or empty body skips parsing, so the result is `AdList(0, [])`.
        if (StringUtils.notNullNorEmpty(result)) {
            String configParameters = null;
            int configUpdateElapsedTime = 0;

            if (addConfigParams) {
                // The config is read once per response and shared by every ad in it.
                com.fyber.utils.h config = Fyber.getConfigs().a();
                configParameters = config.c();
                configUpdateElapsedTime = config.d();
            }

            FyberLogger.d(getLogTag(), foorv.spu("") + result);

            try {
                JSONObject ad;
                JSONObject object = new JSONObject(result);
                // `optInt` yields 0 when the key is missing or not numeric, so 0 or 200 become the
                // default, while 30 or 180 are kept.
                requestTimeout = object.optInt(foorv.spu(""), 0);
                // a missing or out-of-range timeout falls back to the default one
                if (requestTimeout > 180 || requestTimeout <= 0) {
                    requestTimeout = getDefaultTimeout();
                }

                // A missing array, or an entry without an id or creative type, throws. That turns
                // the whole response into an `AdRequestException` rather than skipping one entry.
                JSONArray array = object.getJSONArray(foorv.spu(""));

                for (int i = 0; i < array.length(); i++) {
                    ad = array.getJSONObject(i);

                    String id = ad.getString(foorv.spu(""));
                    String creativeType = ad.getString(foorv.spu(""));
                    V newAd = createAd(id, creativeType);

                    JSONObject trackingParams = ad.optJSONObject(foorv.spu(""));
                    addTrackingParams(newAd, trackingParams);
                    String requestKey = b.a.a(id);
                    newAd.addTrackingParameter(foorv.spu(""), requestKey);

                    JSONArray keys = ad.names();
                    for (int j = 0; j < keys.length(); j++) {
                        String key = keys.getString(j);
                        // Three keys are excluded, and so are explicit JSON nulls. Other values
                        // are stored as parsed JSON values, not strings.
                        if (!key.equals(foorv.spu(""))
                                && !key.equals(foorv.spu(""))
                                && !key.equals(foorv.spu(""))
                                && !ad.isNull(key)) {
                            newAd.addRawContextData(key, ad.get(key));
                        }
                    }

                    if (addConfigParams) {
                        // The config parameters are added only if the entry did not already supply
                        // that key. The elapsed time is added for every ad.
                        if (!newAd.getRawContextData().containsKey(foorv.spu(""))) {
                            newAd.addRawContextData(foorv.spu(""), configParameters);
                        }
                        newAd.addRawContextData(foorv.spu(""),
                                Integer.toString(configUpdateElapsedTime));
                    }
                    ads.add(newAd);
                }
            } catch (JSONException e) {
                FyberLogger.e(getLogTag(), e.getMessage(), e);
                throw new com.fyber.exceptions.AdRequestException(foorv.spu(""),
                        e.getMessage());
            }
        }

        return new com.fyber.ads.AdList<>(requestTimeout, ads);
    }

    /**
     * A null object adds nothing. Values are stored as their `toString()` form, so nested objects
     * become JSON text. A key that fails is logged and skipped, and the rest are still copied.
     */
    private void addTrackingParams(V ad, JSONObject jsonObject) {
        if (jsonObject != null) {
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    Object value = jsonObject.get(key);
                    if (value != null) {
                        ad.addTrackingParameter(key, value.toString());
                    }
                } catch (JSONException e) {
                    FyberLogger.e(getLogTag(), e.getMessage());
                }
            }
        }
    }

    @NonNull
    protected abstract V createAd(String id, String creativeType);

    protected abstract int getDefaultTimeout();

    /**
     * Holds the UrlBuilder and provider id that subclasses pass to the task constructor.
     */
    public static abstract class Builder<T extends AdListTask, U> {
        protected final String providerId;
        protected final UrlBuilder requestBuilder;

        public Builder(UrlBuilder requestBuilder, String providerId) {
            this.requestBuilder = requestBuilder;
            this.providerId = providerId;
        }
    }
}
