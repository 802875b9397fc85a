package com.fyber.ads.banners.a;

import com.fyber.ads.internal.AdState;

import java.util.concurrent.atomic.AtomicReference;

// Holds the display state shared by all banners.
public final class BannerAdManager {
    public static BannerAdManager a = new BannerAdManager();
    private AtomicReference<AdState> b = new AtomicReference<>(AdState.READY);

    public static boolean a(AdState newState) {
        a.b.getAndSet(newState);
        return true;
    }

    public static AdState a() {
        return a.b.get();
    }
}
