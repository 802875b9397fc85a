/*
 * Wraps one interstitial placement: it creates the public InterstitialAd, reports lifecycle events
 * through EventRequest, and forwards them to two callbacks. The shown and clicked flags are each
 * set at most once, and they decide which events and close reason are reported later. show sets
 * the shared InterstitialAdManager state to SHOWING and hands playback to the mediation adapters.
 * Every close and error path puts that state back to READY before any callback runs.
 */
package com.fyber.ads.interstitials.state;

import bootstrap.StringDecoder;

import android.app.Activity;
import android.content.Intent;

import com.fyber.ads.Ad;
import com.fyber.ads.internal.AdContainer;
import com.fyber.ads.internal.AdEvent;
import com.fyber.ads.internal.AdState;
import com.fyber.ads.internal.InternalAd;
import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.ads.interstitials.InterstitialAdListener;
import com.fyber.config.events.EventRequest;

public final class InterstitialInternalAd extends InternalAd implements AdContainer {
    /**
     * The delegate gets shown, clicked, closed and error callbacks, while listener below only gets
     * closed and error.
     */
    private InterstitialAdListener delegate;
    private boolean clicked = false;
    private boolean shown = false;
    private InterstitialAdListener listener;

    /**
     * Creates an InterstitialInternalAd.
     */
    public InterstitialInternalAd(String placementId, String providerType, String adId) {
        super(placementId, providerType, adId);
    }

    @Override
    public Ad createAd() {
        return new InterstitialAd(getPlacementId(), this);
    }

    @Override
    public void setDelegate(Object obj) {
        this.delegate = (InterstitialAdListener) obj;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Because of the shown flag, SHOWN is dispatched and onAdShown delivered at most once per
     * instance, however often this is called.
     */
    public void notifyShown() {
        if (!shown) {
            this.shown = true;
            dispatchEvent(AdEvent.SHOWN);

            if (null != delegate) {
                delegate.onAdShown((InterstitialAd) ad);
            }
        }
    }


    public void notifyClosed(String data, InterstitialAdCloseReason adCloseReason) {
        // Notifies clients
        InterstitialAdManager.setState(AdState.READY);
        // An explicit reason always wins; otherwise a click gives ReasonUserClickedOnAd and no
        // click gives ReasonUserClosedAd, so close(data) after a shown, unclicked ad yields
        // ReasonUserClosedAd.
        InterstitialAdCloseReason reason = adCloseReason != null ? adCloseReason : clicked ? InterstitialAdCloseReason.ReasonUserClickedOnAd : InterstitialAdCloseReason.ReasonUserClosedAd;
        // An ad that was never shown closes as ReasonUnknown when no reason was passed, even if it
        // was clicked.
        if (adCloseReason == null && !shown) {
            reason = InterstitialAdCloseReason.ReasonUnknown;
        }
        // CLOSED is sent only for a shown, unclicked ad, so a close after a click reports no
        // CLOSED event.
        if (shown && !clicked) {
            sendEvent(AdEvent.CLOSED, data);
        }

        if (null != listener) {
            listener.onAdClosed((InterstitialAd) ad,
                    reason);
        }
        if (null != delegate) {
            delegate.onAdClosed((InterstitialAd) ad, reason);
        }
    }

    public void close(String data) {
        notifyClosed(data, null);
    }

    public void notifyError(String error, String data) {
        InterstitialAdManager.setState(AdState.READY);
        sendEvent(AdEvent.ERROR, data);

        if (null != listener) {
            listener.onAdError((InterstitialAd) ad,
                    error);
        }
        if (null != delegate) {
            delegate.onAdError((InterstitialAd) ad, error);
        }
    }

    public void notifyClicked() {
        if (!clicked) {
            this.clicked = true;
            dispatchEvent(AdEvent.CLICKED);

            if (null != delegate) {
                delegate.onAdClicked((InterstitialAd) ad);
            }
        }
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from the application context
     * rather than from the activity itself.
     */
    public static void launchInterstitialActivity(Activity activity) {
        Intent intent = new Intent(activity, InterstitialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }

    @Override
    protected final void dispatchEvent(AdEvent event) {
        new EventRequest.EventRequestBuilder(event)
                .withAd(this)
                .submit();
    }

    public void show(Activity activity) {
        InterstitialAdManager.setState(AdState.SHOWING);
        // Clearing the manager's current ad makes isCurrentAd false for every ad until a new one
        // is set.
        InterstitialAdManager.setCurrentAd(null);

        // An ad that was already shown cannot be shown again; the second call reports an error and
        // resets the state to READY.
        if (shown) {
            notifyError(StringDecoder.decode(""), null);
        } else {
            // A false result from the mediation adapter means nothing could be shown, so it is
            // reported as an error.
            if (!com.fyber.mediation.adapters.MediationAdapters.showInterstitial(activity, this)) {
                notifyError(StringDecoder.decode(""), null);
            }
        }
    }

    /**
     * Unlike dispatchEvent, the caller's data is attached to the request as its query.
     */
    private void sendEvent(AdEvent event, String data) {
        new EventRequest.EventRequestBuilder(event)
                .withQuery(data)
                .withAd(InterstitialInternalAd.this)
                .submit();
    }
}
