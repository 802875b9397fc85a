/*
 * Builds and sends an HTTP request that reports one ad event and only logs how it went. The
 * Builder turns the event's string form into the request and adds two tracking parameters that
 * subclasses supply. It then finishes the request through `withRequestId` or `withAd`, which set
 * ids and append a formatted segment to the URL. `submit` hands the request to the configs
 * executor only when configs are ready. Both a response and an I/O error are logged and yield
 * null.
 */
package com.fyber.config;

import app.bootstrap.foorv;

import com.fyber.Fyber;
import com.fyber.ads.internal.InternalAd;
import com.fyber.utils.FyberLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

public abstract class AdEventRequest extends ApiRequest {

    protected AdEventRequest(Builder builder) {
        super(builder);
    }

    @Override
    protected final boolean shouldExecute() {
        // Sending is never vetoed here; the URL is logged and true is returned every time.
        FyberLogger.d(getLogTag(), url);
        return true;
    }

    @Override
    public final void submit() {
        // If configs are not ready, the event is dropped and only a debug line records it.
        if (Fyber.getConfigs().isReady()) {
            Fyber.getConfigs().submit((Runnable) this);
        } else {
            FyberLogger.d(getLogTag(), foorv.spu(""));
        }
    }

    @Override
    protected final Object parseResponse(com.fyber.utils.HttpConnection response) throws Exception {
        return logResponse(response);
    }

    @Override
    protected final Object onIoError(IOException ioException) {
        return logError(ioException);
    }

    @Override
    protected final Void logError(IOException exception) {
        FyberLogger.e(getLogTag(), foorv.spu("") + exception);
        return null;
    }

    @Override
    protected final Void logResponse(com.fyber.utils.HttpConnection response) throws IOException {
        // Only an exact 200 logs as true, so a 204 is logged as false even though it is a success
        // code.
        FyberLogger.d(getLogTag(), foorv.spu("") + (response.getResponseCode() == HttpURLConnection.HTTP_OK));
        return null;
    }

    public static abstract class Builder<T extends ApiRequest, U extends Builder> extends ApiRequest.RequestBuilder<T, U> {

        /**
         * The suffix is appended after the ad segment in `withAd`, so a subclass must set it
         * before calling `withAd`.
         */
        protected String suffix = foorv.spu("");

        protected Builder(com.fyber.ads.internal.AdEvent event) {
            super(event.toString());
            // Both tracking getters run inside the superclass constructor, so their overrides must
            // not rely on the subclass's own instance fields, which are not yet assigned.
            request.addParameter(foorv.spu(""), getTrackingName())
                    .addParameter(foorv.spu(""), getTrackingValue());
        }

        @Override
        protected abstract String getPath();

        protected abstract String getTrackingName();

        protected abstract String getTrackingValue();

        public final T withRequestId(String requestId) {
            request.setRequestId(requestId);
            // `Locale.ENGLISH` keeps the formatted segment independent of the device locale.
            urlBuilder.append(String.format(Locale.ENGLISH, foorv.spu(""), requestId));
            return finishRequest();
        }

        public final T withAd(InternalAd ad) {
            // The ad supplies the request id, placement, ad id, provider type and its own tracking
            // parameters.
            request.setRequestId(ad.getRequestId())
                    .setPlacementId(ad.getPlacementId())
                    .addParameter(foorv.spu(""), ad.getAdId())
                    .addParameter(foorv.spu(""), ad.getProviderType())
                    .addParameters(ad.getTrackingParameters());

            urlBuilder.append(String.format(Locale.ENGLISH, foorv.spu(""), ad.getAdId(), ad.getProviderType()) + suffix);
            return finishRequest();
        }
    }
}
