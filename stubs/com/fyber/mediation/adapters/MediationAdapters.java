/*
 * Stand-in for the ad service's mediation adapters (com.fyber.mediation.adapters). No ad network
 * is here to display an interstitial, so showing one always fails.
 */
package com.fyber.mediation.adapters;

import android.app.Activity;

import com.fyber.ads.interstitials.state.InterstitialInternalAd;

public final class MediationAdapters {

    private MediationAdapters() {
    }

    public static boolean showInterstitial(Activity activity, InterstitialInternalAd ad) {
        return false;
    }
}
