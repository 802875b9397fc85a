/*
 * Stand-in for the ad service's mediation (com.fyber.mediation.b), which is not rebuilt.
 * It has no networks to start, takes every provider as available, so that a fetch asks each one
 * through its own requestFromProvider, and gives each listed ad a new request key.
 */
package com.fyber.mediation;

import java.util.UUID;
import java.util.concurrent.Future;

public final class b {
    public static final b a = new b();

    public Future<Boolean> a() {
        return null;
    }

    public boolean a(String providerType, int providerId) {
        return true;
    }

    public String a(String adId) {
        return UUID.randomUUID().toString();
    }
}
