/*
 * Stand-in for the ad service's interstitial ad handle (com.fyber.ads.interstitials.InterstitialAd).
 */
package com.fyber.ads.interstitials;

import com.fyber.ads.Ad;
import com.fyber.ads.interstitials.state.InterstitialInternalAd;

public class InterstitialAd extends Ad {

    public InterstitialAd(String placementId, InterstitialInternalAd internalAd) {
    }
}
