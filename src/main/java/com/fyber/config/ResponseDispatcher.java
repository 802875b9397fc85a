/*
 * Requests a URL built by the UrlBuilder and reports the outcome to a ReporterListener. It reports
 * only the HTTP status, never the response body. It implements Runnable, so the caller chooses the
 * thread it runs on.
 */
package com.fyber.config;

import bootstrap.StringDecoder;

import android.support.annotation.NonNull;

import com.fyber.reporters.listeners.ReporterListener;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.HttpConnection;
import com.fyber.utils.UrlBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class ResponseDispatcher implements Runnable {

    private UrlBuilder source;
	private ReporterListener listener;

	public ResponseDispatcher(@NonNull UrlBuilder uriGetter, ReporterListener responseListener) {
		source = uriGetter;
		listener = responseListener;
	}

	@Override
	public final void run() {
		try {
			String url = source.buildUrl();
			
			FyberLogger.d(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode(""))
                    .append(url).toString());
			
			int responseCode = HttpConnection.open(url).execute().getResponseCode();

			FyberLogger.d(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode(""))
                    .append(responseCode).toString());
			
			// Only status 200 counts as success, so 201 or 204 are passed to onFailure with their
			// code.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				listener.onSuccess();
			} else {
				listener.onFailure(responseCode);
			}
		} catch (IOException e) {
			// A network failure is only logged, and the listener gets neither callback.
			FyberLogger.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
		}
	}
}
