/*
 * Stand-in for the ad service's interstitial close reasons (com.fyber.ads.interstitials).
 */
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason {
    ReasonUserClickedOnAd,
    ReasonUserClosedAd,
    ReasonUnknown
}
