/*
 * Extends ProcessMemoryInfo with device uptime from SystemClock.uptimeMillis, which counts
 * milliseconds since boot without time spent in deep sleep.
 */
package com.bugfender.sdk.internal.memory;

import android.content.Context;
import android.os.SystemClock;

/**
 * Memory and uptime of the device the app runs on.
 */
public class DeviceContext extends ProcessMemoryInfo {

    public DeviceContext(final Context context) {
        super(context);
    }

    public long getUptime() {
        return SystemClock.uptimeMillis();
    }

    public long getAvailableMemory() {
        return getUsedMemory();
    }
}
