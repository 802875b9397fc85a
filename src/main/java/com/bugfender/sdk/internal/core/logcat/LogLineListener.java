/*
 * Callback fed one raw log line at a time.
 */
package com.bugfender.sdk.internal.core.logcat;

public interface LogLineListener {

    void onLine(String line);
}
