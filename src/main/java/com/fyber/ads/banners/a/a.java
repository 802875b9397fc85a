package com.fyber.ads.banners.a;

import com.fyber.ads.internal.c;

import java.util.concurrent.atomic.AtomicReference;

// Holds the display state shared by all banners.
public final class a {
    public static a a = new a();
    private AtomicReference<c> b = new AtomicReference<>(c.a);

    public static boolean a(c newState) {
        a.b.getAndSet(newState);
        return true;
    }

    public static c a() {
        return a.b.get();
    }
}
