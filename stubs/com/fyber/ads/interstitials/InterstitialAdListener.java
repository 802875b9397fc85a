/*
 * Stand-in for the ad service's interstitial listener (com.fyber.ads.interstitials), handed in by the app.
 */
package com.fyber.ads.interstitials;

public interface InterstitialAdListener {
    void onAdShown(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad, InterstitialAdCloseReason reason);

    void onAdError(InterstitialAd ad, String error);

    void onAdClicked(InterstitialAd ad);
}
