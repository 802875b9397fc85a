/*
 * Downloads the body of a URL as a string on the Fyber configs executor. fetch submits a task for
 * the URL and returns null when the executor is not ready, and call simply delegates to
 * readString.
 */
package com.fyber.config;

import bootstrap.StringDecoder;

import android.support.annotation.NonNull;

import com.fyber.Fyber;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.HttpConnection;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class ConfigStringTask implements Callable {

    private String url = null;

    private ConfigStringTask(@NonNull String url) {
        this.url = url;
    }

    @Override
    public final Object call() throws Exception {
        return readString();
    }

    public static Future<String> fetch(@NonNull String url) {
        return Fyber.getConfigs().isReady() ? Fyber.getConfigs().submit(new ConfigStringTask(url)) : null;
    }

    private String readString() throws Exception {
        String content = null;

        // An IOException is logged and becomes a null result. Other exceptions propagate out of
        // call and surface through the Future.
        try {
            HttpConnection response = HttpConnection.open(url).execute();
            content = response.getBody();
        } catch (IOException e) {
            FyberLogger.e(StringDecoder.decode(""), e.getMessage(), e);
        }

        return content;
    }

}
