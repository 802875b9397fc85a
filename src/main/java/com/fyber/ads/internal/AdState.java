/*
 * Enum of display states; canShowAd is true for c alone, so READY and SHOWING both refuse a show.
 */
package com.fyber.ads.internal;

/**
 * Display state of an ad format.
 */
public enum AdState {
    READY,
    SHOWING,
    // an ad was fetched and may be shown
    c;

    /**
     * Whether an ad may be shown now: only after a fetch filled.
     */
    public boolean canShowAd() {
        return this == c;
    }
}
