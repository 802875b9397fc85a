/*
 * Stand-in for a session on the ad service's video cache (com.fyber.cache.internal.CacheSession).
 * The cache holds nothing, so its size is 0 and there is nothing to release.
 */
package com.fyber.cache.internal;

public final class CacheSession {

    public int getSize() {
        return 0;
    }

    public void release() {
    }
}
