package com.fyber.config;

import app.bootstrap.foorv;

import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlProvider;
import com.fyber.utils.HttpConnection;
import com.fyber.utils.MapUtils;
import com.fyber.utils.UrlBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract request wrapping a {@link UrlBuilder} and its URL. It is instantiated through a {@link RequestBuilder}.
 */
public abstract class ApiRequest extends NetworkTask {
    final String url;

    protected ApiRequest(RequestBuilder builder) {
        super(builder.request);
        url = builder.urlBuilder.toString();
    }

    @Override
    protected boolean shouldExecute() {
        FyberLogger.d(getLogTag(), url);
        return true;
    }

    /**
     * Use this when wanting to submit a request in the ThreadPool. It will first check if the SDK is properly initialized.
     */
    public void submit() {
        if (Fyber.getConfigs().isReady()) {
            Fyber.getConfigs().submit((Runnable) this);
        } else {
            FyberLogger.d(getLogTag(), foorv.spu(""));
        }
    }

    @Override
    protected Object parseResponse(HttpConnection response) throws Exception {
        return logResponse(response);
    }

    protected Void logResponse(HttpConnection response) throws IOException {
        FyberLogger.d(getLogTag(), foorv.spu("") + (response.getResponseCode() == HttpURLConnection.HTTP_OK));
        return null;
    }

    @Override
    protected Object onIoError(IOException e) {
        return logError(e);
    }

    protected Void logError(IOException e) {
        FyberLogger.e(getLogTag(), foorv.spu("") + e);
        return null;
    }

    public abstract static class RequestBuilder<T extends ApiRequest, U extends RequestBuilder> {
        StringBuilder urlBuilder = new StringBuilder();
        protected final String endpoint;
        protected final UrlBuilder request;
        String query = foorv.spu("");

        public RequestBuilder(String endpoint) {
            this.endpoint = endpoint;
            this.request = UrlBuilder.newBuilder(UrlProvider.getUrl(getPath()), Fyber.getConfigs().e()).addAppId().addUserId().addParameter(foorv.spu(""), endpoint);
        }

        /**
         * Adds query params to the request. Any params added in this way are also appended to the query.
         * @param params Map containing param->value pairs that will be added to the request
         * @return the {@link RequestBuilder} that is being modified
         */
        public final U withParams(Map<String, String> params) {
            if (MapUtils.notNullNorEmpty(params)) {
                request.addParameters(params);
                query += foorv.spu("") + TextUtils.join(foorv.spu(""), params.entrySet());
            }
            return getBuilder();
        }

        /**
         * Adds a string value to the request under the builder's key. It is also appended to the query.
         * @param queryToAdd value that will be added to the request
         * @return the {@link RequestBuilder} that is being modified
         */
        public final U withQuery(String queryToAdd) {
            if (StringUtils.notNullNorEmpty(queryToAdd)) {
                query += foorv.spu("") + queryToAdd;
                request.addParameter(endpoint, queryToAdd);
            }
            return getBuilder();
        }

        protected T finishRequest() {
            String initialString = String.format(Locale.ENGLISH, foorv.spu(""), endpoint);
            urlBuilder.insert(0, initialString).append(query);
            return buildRequest();
        }

        protected abstract String getPath();

        protected abstract T buildRequest();

        protected abstract U getBuilder();

    }

}
