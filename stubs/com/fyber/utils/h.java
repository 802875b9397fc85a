/*
 * Stand-in for the ad service's configuration (com.fyber.utils.h). The service is not rebuilt,
 * so there are no configuration parameters; the age counts from when the stand-in was made.
 */
package com.fyber.utils;

import android.os.SystemClock;

public final class h {
    private final long updatedAt = SystemClock.elapsedRealtime();

    public String c() {
        return null;
    }

    public int d() {
        return (int) ((SystemClock.elapsedRealtime() - updatedAt) / 1000);
    }
}
