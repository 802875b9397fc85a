package com.fyber.ads.interstitials.state;

import bootstrap.StringDecoder;

import android.app.Activity;

import com.fyber.ads.internal.AdState;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.utils.FyberLogger;

import java.util.concurrent.atomic.AtomicReference;

public final class InterstitialAdManager {
    private final static InterstitialAdManager instance = new InterstitialAdManager();

    /**
     * Current interstitial ad
     */
    private InterstitialInternalAd currentAd;
    private AtomicReference<AdState> state = new AtomicReference<AdState>();

    public InterstitialAdManager() {
        state.set(AdState.READY);
    }

    /**
     * Allows setting new State
     */
    public static boolean setState(AdState newState) {
        instance.state.getAndSet(newState);
        return true;
    }

    /**
     * Exposes the current state
     */
    public static AdState getState() {
        return instance.state.get();
    }

    /**
     * Set current ad
     *
     * @param ad new ad
     */
    public static void setCurrentAd(InterstitialInternalAd ad) {
        instance.currentAd = ad;
    }

    public static void showAd(InterstitialAd newAd, Activity activity) {

        if (!isCurrentAd(newAd)) {
            if (null != instance.currentAd) {
                instance.currentAd.close(StringDecoder.decode(""));
            } else {
                FyberLogger.w(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        // launch activity anyway
        InterstitialInternalAd.launchInterstitialActivity(activity);
    }

    /**
     * Check whether the current ad is the same as the passed ad
     *
     * @param ad new ad to compare
     * @return true if current ad and the new ad are the same
     */
    public static boolean isCurrentAd(InterstitialAd ad) {
        return null != instance.currentAd && instance.currentAd.getAd().equals(ad);
    }

    public static InterstitialInternalAd getCurrentAd() {
        return instance.currentAd;
    }

}
