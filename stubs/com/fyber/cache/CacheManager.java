/*
 * Stand-in for the ad service's video cache (com.fyber.cache.CacheManager). Nothing is cached here.
 */
package com.fyber.cache;

import com.fyber.cache.internal.CacheSession;

public final class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public CacheSession getSession() {
        return new CacheSession();
    }
}
