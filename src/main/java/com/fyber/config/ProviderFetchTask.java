/*
 * Tries a list of ads in order until one provider yields a value: execute keeps the context and
 * submits this task through Fyber.getConfigs(), and call walks the ads. For each ad that b.a.a
 * accepts it reports a start event, asks the subclass for a Future, waits up to a bounded timeout,
 * and either wraps the value with createResult or reports why the ad gave nothing and moves on.
 * Every report goes through the subclass's event builder with the ad, an optional query and
 * parameters. The result is null when no ad fills or the wait is interrupted.
 */
package com.fyber.config;

import app.bootstrap.foorv;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.internal.InternalAd;
import com.fyber.ads.internal.AdEvent;
import com.fyber.mediation.b;
import com.fyber.utils.FyberLogger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ProviderFetchTask<T, U extends Ad, V extends InternalAd<V, U>> implements Callable<U> {
    /**
     * Walked in list order, so earlier ads come first; null or empty makes call return null at
     * once.
     */
    protected List<V> ads;
    /**
     * Set only by execute, so it stays null when call is run directly.
     */
    protected WeakReference<Context> contextRef;

    protected ProviderFetchTask(List<V> ads) {
        this.ads = ads;
    }

    public final Future<U> execute(WeakReference<Context> context) {
        contextRef = context;
        return Fyber.getConfigs().submit(this);
    }

    protected abstract int getDefaultTimeout();

    protected abstract Future<T> requestFromProvider(V ad);

    protected abstract AdEventRequest.Builder<? extends ApiRequest, ? extends AdEventRequest.Builder<?, ?>> createEventBuilder(AdEvent event);

    protected abstract U createResult(T value, V ad);

    @Override
    public U call() throws Exception {
        return fetchAd();
    }

    private U fetchAd() throws Exception {
        if (ads != null && !ads.isEmpty()) {
            for (V ad : ads) {
                FyberLogger.d(getLogTag(), foorv.spu("") + ad.getProviderType());
                // Ads for which b.a.a returns false get their own event and no request, and the
                // loop goes on.
                if (b.a.a(ad.getProviderType(), getProviderId())) {
                    FyberLogger.d(getLogTag(), ad.getProviderType() + foorv.spu(""));
                    notifyState(ad, AdEvent.a, null);
                    Future<T> future = requestFromProvider(ad);
                    int timeout;
                    // A stored 30 gives a 30-second wait, while 0, 200, a missing key or a
                    // non-Integer value fall back to getDefaultTimeout().
                    Integer uncheckedTimeout = ad.getRawContextDataValue(foorv.spu(""), Integer.class);
                    // the ad's own timeout is used only when it lies within (0, 180] seconds
                    if (uncheckedTimeout != null && uncheckedTimeout <= 180 && uncheckedTimeout > 0) {
                        timeout = uncheckedTimeout;
                    } else {
                        timeout = getDefaultTimeout();
                    }
                    try {
                        T t;
                        // A null future counts as no fill: t stays null, the no-fill event is sent
                        // and the next ad is tried.
                        if (future != null) {
                            // Blocks this worker thread for at most timeout seconds; a non-null
                            // value ends the whole loop through createResult.
                            t = future.get(timeout, TimeUnit.SECONDS);
                        } else {
                            t = null;
                        }
                        if (t != null) {
                            FyberLogger.d(getLogTag(), foorv.spu("") + ad.getProviderType());
                            notifyState(ad, AdEvent.b, null);
                            return createResult(t, ad);
                        } else {
                            FyberLogger.d(getLogTag(), foorv.spu("") + ad.getProviderType());
                            notifyState(ad, AdEvent.c, null);
                            // continue still passes through the finally block, which finds the
                            // future done and leaves it alone.
                            continue;
                        }
                    } catch (TimeoutException e) {
                        // The waited seconds go along as a parameter string, so 30 is sent as
                        // "30", and the loop then tries the next ad.
                        Map<String, String> parameters = Collections.singletonMap(foorv.spu(""), String.valueOf(timeout));
                        reportEvent(ad, AdEvent.e, foorv.spu(""), parameters);
                    } catch (InterruptedException e) {
                        // An interrupt ends the whole fetch with null instead of trying the
                        // remaining ads; the finally block still cancels the pending future.
                        return null;
                    } catch (ExecutionException e) {
                        // ExecutionException wraps what the provider's task threw; without a cause
                        // the default message and code are kept.
                        Throwable cause = e.getCause();
                        String causeMessage = foorv.spu("");
                        String errorCode = foorv.spu("");
                        AdEvent event = AdEvent.d;
                        if (cause != null) {
                            causeMessage = cause.getMessage();
                            // Only an AdRequestException carries an error code, and a code equal
                            // to one fixed value switches the reported event to AdEvent.k.
                            if (cause instanceof com.fyber.exceptions.AdRequestException) {
                                errorCode = ((com.fyber.exceptions.AdRequestException) cause).getErrorCode();
                                if (foorv.spu("").equals(errorCode)) {
                                    event = AdEvent.k;
                                }
                            }
                        }
                        FyberLogger.d(getLogTag(), foorv.spu("") + causeMessage);
                        notifyState(ad, event, errorCode);
                    } finally {
                        if (future != null) {
                            // Cancelling with interruption stops a provider request still running
                            // after a timeout or failure, so it does not keep working once the
                            // loop has moved on.
                            if (!future.isDone() && !future.isCancelled()) {
                                future.cancel(true);
                            }
                        }
                    }
                } else {
                    FyberLogger.d(getLogTag(), ad.getProviderType() + foorv.spu(""));
                    notifyState(ad, AdEvent.k, null);
                }
            }
        }
        FyberLogger.d(getLogTag(), foorv.spu(""));
        return null;
    }

    private void notifyState(V ad, AdEvent event, String errorCode) {
        // State events carry no parameters; only the timeout report adds some.
        reportEvent(ad, event, errorCode, null);
    }

    private void reportEvent(V ad, AdEvent event, String errorCode, Map<String, String> parameters) {
        // errorCode is passed as the query even when it is null.
        createEventBuilder(event)
                .withParams(parameters)
                .withQuery(errorCode).withAd(ad).submit();
    }

    @NonNull
    protected abstract int getProviderId();

    protected abstract String getLogTag();
}
