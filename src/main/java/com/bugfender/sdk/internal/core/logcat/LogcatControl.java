/*
 * Starts and stops reading the system log; the entry point only calls start.
 */
package com.bugfender.sdk.internal.core.logcat;

public interface LogcatControl {

    void start();

    void stop();
}
