/*
 * Runs one ad fetch on the configs executor. `start` keeps the context weakly and submits the
 * task. `run` makes a random request id and can first wait up to 60 seconds for a pending
 * mediation future. It then asks the subclass for an ad list and, if the list is non-empty, asks
 * providers for an ad. Each outcome reports an event, sets a state, and calls `onAdFetched`,
 * `onNoAd` or the callback's error method. Every error path resets the state to READY. Both
 * futures are cancelled in `finally` blocks if they are still running. The Builder collects the
 * callback, the parameters and the placement into a shared UrlBuilder.
 */
package com.fyber.config;

import app.bootstrap.foorv;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.internal.InternalAd;
import com.fyber.ads.internal.AdState;
import com.fyber.mediation.b;
import com.fyber.requesters.Callback;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AdFetchTask<V extends InternalAd, U extends Ad> implements Runnable {

    protected final UrlBuilder requestBuilder;
    protected final Callback callback;
    protected WeakReference<Context> weakContext;
    /**
     * False by default; subclasses set it to make `run` wait for mediation before requesting ads.
     */
    protected boolean waitForMediation = false;

    public AdFetchTask(Builder builder) {
        callback = builder.callback;
        requestBuilder = builder.requestBuilder;
    }

    public final void start(Context context) {
        weakContext = new WeakReference<>(context);
        Fyber.getConfigs().submit(this);
    }

    @Override
    public void run() {
        // Each run gets a fresh UUID, and that one id tags the request URL and every event
        // reported for this run.
        final String requestId = UUID.randomUUID().toString();
        requestBuilder.setRequestId(requestId);

        if (waitForMediation) {
            Future<Boolean> mediationTasks = b.a.a();
            // A null or already finished future skips the wait.
            if (mediationTasks != null && !mediationTasks.isDone()) {
                try {
                    // The future's value is ignored, since only completion matters. An interrupt,
                    // a failure or the 60 second timeout reports an error and ends the run without
                    // requesting ads.
                    mediationTasks.get(60, TimeUnit.SECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    reportError(requestId, foorv.spu(""),
                            foorv.spu(""));
                    return;
                }
            }
        }

        Future<com.fyber.ads.AdList<V>> future = requestAd(requestId);
        int timeout = getDefaultTimeout();

        try {
            // The list request is bounded by the subclass default timeout in seconds.
            com.fyber.ads.AdList<V> result = future.get(timeout, TimeUnit.SECONDS);

            List<V> list = result.getAds();
            // This timeout comes from the response and is used only when providers are asked.
            int mediationTimeout = result.getTimeout();

            Future<U> providersFuture = null;
            // the providers' future is cancelled whatever the outcome
            try {
                U ad = null;

                // A null or empty list leaves `ad` null, which leads to the no-ad path without
                // contacting providers.
                if (list != null && !list.isEmpty()) {
                    providersFuture = requestFromProviders(list);
                    ad = providersFuture.get(mediationTimeout, TimeUnit.SECONDS);
                }
                if (ad != null) {
                    reportEvent(requestId, com.fyber.ads.internal.AdEvent.b, null);
                    setState(AdState.c);
                    onAdFetched(ad);
                } else {
                    reportEvent(requestId, com.fyber.ads.internal.AdEvent.c, null);
                    setState(AdState.READY);
                    onNoAd();
                }
            } catch (InterruptedException | ExecutionException e) {
                // An `ExecutionException` carries the task's exception as its cause, so an
                // `AdRequestException`'s error code is forwarded. Other failures report a null
                // code.
                if (e.getCause() instanceof com.fyber.exceptions.AdRequestException) {
                    reportError(requestId, e.getMessage(), ((com.fyber.exceptions.AdRequestException) e.getCause()).getErrorCode());
                } else {
                    reportError(requestId, e.getMessage(), null);
                }
            } catch (TimeoutException e) {
                // The int overload is chosen here, so the timeout seconds go out as an event
                // parameter.
                reportError(requestId, foorv.spu(""), mediationTimeout);
            } finally {
                // `cancel(true)` interrupts a provider lookup that is still running once its
                // result is no longer wanted.
                if (providersFuture != null && !providersFuture.isDone() && !providersFuture.isCancelled()) {
                    providersFuture.cancel(true);
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            if (e.getCause() instanceof com.fyber.exceptions.AdRequestException) {
                reportError(requestId, e.getMessage(), ((com.fyber.exceptions.AdRequestException) e.getCause()).getErrorCode());
            } else {
                reportError(requestId, e.getMessage(), null);
            }
        } catch (TimeoutException e) {
            reportError(requestId, foorv.spu(""), timeout);
        } finally {
            // The same cleanup applies to the ad-list request when it timed out or failed.
            if (future != null && !future.isDone() && !future.isCancelled()) {
                future.cancel(true);
            }
        }
    }

    /**
     * A literal null for `errorCode` can only bind to this String overload, because an int cannot
     * be null. This path reports event `d` with the code as the query and signals `UNKNOWN_ERROR`.
     */
    private void reportError(String requestId, String message, String errorCode) {
        FyberLogger.d(foorv.spu(""), foorv.spu("") + message);
        reportEvent(requestId, com.fyber.ads.internal.AdEvent.d, errorCode);
        callback.onRequestError(RequestError.UNKNOWN_ERROR);
        setState(AdState.READY);
    }

    /**
     * The timeout path reports event `e` with the message as the query and a single parameter
     * holding the seconds. It signals `ERROR_REQUESTING_ADS`.
     */
    private void reportError(String requestId, String message, int timeout) {
        FyberLogger.d(foorv.spu(""),
                foorv.spu(""));
        Map<String, String> params = Collections.singletonMap(foorv.spu(""), String.valueOf(timeout));
        reportEvent(requestId, com.fyber.ads.internal.AdEvent.e, message, params);
        callback.onRequestError(RequestError.ERROR_REQUESTING_ADS);
        setState(AdState.READY);
    }

    private void reportEvent(String requestId, com.fyber.ads.internal.AdEvent event, String query) {
        reportEvent(requestId, event, query, null);
    }

    /**
     * `withRequestId` finishes the request, and `submit` then sends it only if configs are ready.
     */
    private void reportEvent(String requestId, com.fyber.ads.internal.AdEvent event, String query, Map<String, String> params) {
        AdEventRequest.Builder builder = createEventBuilder(event).withParams(params);
        builder = (AdEventRequest.Builder) builder.withQuery(query);
        builder.withRequestId(requestId).submit();
    }

    protected abstract int getDefaultTimeout();

    protected abstract AdEventRequest.Builder<? extends ApiRequest,
            ? extends AdEventRequest.Builder<?, ?>> createEventBuilder(com.fyber.ads.internal.AdEvent event);

    protected abstract Future<com.fyber.ads.AdList<V>> requestAd(String requestId);

    protected abstract Future<U> requestFromProviders(List<V> list);

    protected abstract void onAdFetched(U ad);

    protected abstract void setState(AdState state);

    protected abstract void onNoAd();

    public static abstract class Builder<T extends AdFetchTask, U extends Builder> {

        protected final UrlBuilder requestBuilder;
        protected Callback callback;
        protected String placement;

        public Builder() {
            // The `placement` field is still null when this constructor runs, so the placement id
            // starts as null until `withPlacement` sets it.
            requestBuilder = UrlBuilder.newBuilder(com.fyber.utils.UrlProvider.getUrl(getEndpoint()), Fyber.getConfigs().e())
                    .setPlacementId(placement)
                    .addAppId()
                    .addUserId();
        }

        protected abstract String getEndpoint();

        protected abstract U build();

        /**
         * Each with* method returns whatever `build()` gives, so a chain of calls ends with the
         * value from the last one.
         */
        public final U withCallback(Callback callback) {
            this.callback = callback;
            return build();
        }

        public final U withParams(Map<String, String> params) {
            requestBuilder.addParameters(params);
            return build();
        }

        public final U withPlacement(String placement) {
            this.placement = placement;
            requestBuilder.setPlacementId(placement);
            return build();
        }
    }
}
