/*
 * Stand-in for the ad service's banner ad handle (com.fyber.ads.banners.BannerAd).
 */
package com.fyber.ads.banners;

import com.fyber.ads.Ad;
import com.fyber.ads.banners.a.b;
import com.fyber.ads.banners.a.c;

public class BannerAd extends Ad {

    public BannerAd(String placementId, b controls, c callbacks) {
    }
}
