/*
 * Interface that reports whether the device currently has a network connection.
 */
package com.bugfender.sdk.internal.core.util.network;

public interface ConnectivityProvider {

    boolean isConnected();
}
