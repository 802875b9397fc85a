package com.fyber.config;

import bootstrap.StringDecoder;

import android.support.annotation.NonNull;

import com.fyber.utils.FyberLogger;
import com.fyber.utils.HttpConnection;
import com.fyber.utils.UrlBuilder;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Common logic for tasks that depend on requests to the servers.
 * Sub-classes must provide how they log information and, of course, how they
 * handle the parsing of the {@link HttpConnection} received.
 *
 * @param <V> The return value of {@link #parseResponse(HttpConnection)}
 */
public abstract class NetworkTask<V> implements Runnable, Callable<V> {

    protected UrlBuilder request;

    // When set, an IOException in call() is handed to onIoError instead of being thrown
    protected boolean catchErrors = true;

    protected NetworkTask(@NonNull UrlBuilder request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (IOException e) {
            FyberLogger.e(getLogTag(), StringDecoder.decode(""), e);
            onIoError(e);
        } catch (Exception e) {
            FyberLogger.e(getLogTag(), StringDecoder.decode(""), e);
        }
    }

    @Override
    public V call() throws Exception {
        V response = null;

        if (catchErrors) {
            try {
                response = execute();
            } catch (IOException e) {
                FyberLogger.e(getLogTag(), StringDecoder.decode(""), e);
                response = onIoError(e);
            }
        } else {
            response = execute();
        }

        return response;
    }

    private V execute() throws Exception {
        V result = null;

        if (shouldExecute()) {
            String url = request.buildUrl();
            FyberLogger.d(getLogTag(), StringDecoder.decode("") + url);

            HttpConnection response = HttpConnection.open(url).execute();
            result = parseResponse(response);
        }

        return result;
    }

    protected boolean shouldExecute() {
        return true;
    }

    protected abstract String getLogTag();

    /**
     * Parse the {@link HttpConnection} response from the API.
     *
     * @param response The response object
     * @return null or your result. This will be used in {@link #call()}
     */
    protected abstract V parseResponse(HttpConnection response) throws Exception;

    /**
     * What to do in case an {@link IOException} occurs?
     *
     * @param exception The exception
     * @return null or whatever your Tasks returns when something fails
     */
    protected abstract V onIoError(IOException exception);
}
