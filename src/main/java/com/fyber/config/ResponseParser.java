/*
 * Turns a finished HTTP exchange into a typed result. It checks both the status code and an
 * HMAC-style signature of the body, which uses the key given at construction. Subclasses supply
 * three steps: one builds the success value, one builds the failure value, and toResult maps
 * either one to the task's return type. parseResponse is final, so every subclass gets the same
 * status and signature gate before its own code sees the body.
 */
package com.fyber.config;

import bootstrap.StringDecoder;

import com.fyber.utils.FyberLogger;
import com.fyber.utils.HttpConnection;
import com.fyber.utils.SignatureUtils;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public abstract class ResponseParser<T, V> extends NetworkTask<V> {
    protected String signatureKey;

    /**
     * The signature is passed along so that a subclass can tell a bad-signature failure from a
     * bad-status one.
     */
    protected abstract T buildFailure(int statusCode, String body, String signature);

    protected abstract T buildSuccess(String body);

    protected abstract V toResult(T result);

    /**
     * A null or empty key is rejected here, so matchesSignature always has a key to compute with.
     */
    public ResponseParser(UrlBuilder requestGetter, String key) {
        super(requestGetter);
        if (StringUtils.nullOrEmpty(key)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.signatureKey = key;
    }

    @Override
    protected final V parseResponse(HttpConnection response) throws IOException {
        int statusCode = response.getResponseCode();
        String entity = response.getBody();
        List<String> headers = response.getHeaderValues(StringDecoder.decode(""));
        // Only the first value of the header is used. If the header is missing or has no values, a
        // fixed fallback string is compared instead.
        String signature = (headers == null || headers.size() <= 0) ? StringDecoder.decode("") : headers.get(0);
        FyberLogger.d(getLogTag(), String.format(Locale.ENGLISH, StringDecoder.decode(""), new Object[]{Integer.valueOf(statusCode), entity, signature}));
        // Both checks must pass to reach buildSuccess. For example, status 200 with a signature
        // that does not match still goes to buildFailure(200, body, signature).
        T result = (isErrorCode(statusCode) || !matchesSignature(entity, signature)) ? buildFailure(statusCode, entity, signature) : buildSuccess(entity);
        return toResult(result);
    }

    protected final boolean matchesSignature(String toCheck, String signature) {
        return SignatureUtils.calculate(toCheck, this.signatureKey).equals(signature);
    }

    protected static boolean isErrorCode(int statusCode) {
        // Status codes 200 through 299 pass. For example, 199 and 300 both count as errors.
        return statusCode < 200 || statusCode > 299;
    }
}
