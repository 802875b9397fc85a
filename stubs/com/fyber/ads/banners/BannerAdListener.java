/*
 * Stand-in for the ad service's banner listener (com.fyber.ads.banners), handed in by the app.
 */
package com.fyber.ads.banners;

public interface BannerAdListener {
    void onAdLoaded(BannerAd ad);

    void onAdClicked(BannerAd ad);

    void onAdError(BannerAd ad, String error);

    void onAdLeftApplication(BannerAd ad);
}
