/*
 * Holds the list as given rather than a copy, so changes the caller makes to it afterwards show
 * through getAds.
 */
package com.fyber.ads;

import java.util.List;

/**
 * The ads of one ad list answer and the timeout, in seconds, for asking their providers.
 */
public final class AdList<V> {
    private final int timeout;
    private final List<V> ads;

    public AdList(int timeout, List<V> ads) {
        this.timeout = timeout;
        this.ads = ads;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final List<V> getAds() {
        return ads;
    }
}
