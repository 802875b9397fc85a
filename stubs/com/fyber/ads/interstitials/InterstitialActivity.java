/*
 * Stand-in for the ad service's interstitial screen (com.fyber.ads.interstitials.InterstitialActivity).
 * It shows the current interstitial, or closes when there is none.
 */
package com.fyber.ads.interstitials;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.ads.interstitials.state.InterstitialAdManager;
import com.fyber.ads.interstitials.state.InterstitialInternalAd;

public class InterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialInternalAd ad = InterstitialAdManager.getCurrentAd();
        if (ad == null) {
            finish();
        } else {
            ad.show(this);
        }
    }
}
