package com.fyber.ads;

import java.util.List;

/**
 * The ads of one ad list answer and the timeout, in seconds, for asking their providers.
 */
public final class a<V> {
    private final int timeout;
    private final List<V> ads;

    public a(int timeout, List<V> ads) {
        this.timeout = timeout;
        this.ads = ads;
    }

    public final int a() {
        return timeout;
    }

    public final List<V> b() {
        return ads;
    }
}
