/*
 * One shared instance keeps the banner state in an AtomicReference starting at READY; setState
 * replaces it unconditionally and always returns true, and getState reads the current value.
 */
package com.fyber.ads.banners.a;

import com.fyber.ads.internal.AdState;

import java.util.concurrent.atomic.AtomicReference;

// Holds the display state shared by all banners.
public final class BannerAdManager {
    public static BannerAdManager instance = new BannerAdManager();
    private AtomicReference<AdState> state = new AtomicReference<>(AdState.READY);

    public static boolean setState(AdState newState) {
        instance.state.getAndSet(newState);
        return true;
    }

    public static AdState getState() {
        return instance.state.get();
    }
}
