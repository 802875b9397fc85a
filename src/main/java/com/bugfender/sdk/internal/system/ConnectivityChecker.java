/*
 * Reports whether the device has an active, connected network, using the system connectivity
 * service looked up through the stored context. The context is checked for null once in the
 * constructor and kept for every later call. Each call queries the service again, so the answer
 * reflects the current network state.
 */
package com.bugfender.sdk.internal.system;

import static com.bugfender.sdk.internal.core.util.ArgumentChecks.checkNotNull;

import app.bootstrap.StringCipher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bugfender.sdk.internal.core.util.network.ConnectivityProvider;

public class ConnectivityChecker implements ConnectivityProvider {

    private final Context context;

    public ConnectivityChecker(final Context context) {
        checkNotNull(context, StringCipher.decode(""));
        this.context = context;
    }

    @Override
    public boolean isConnected() {

        // The service name comes from a decoded constant; the result is cast to
        // ConnectivityManager and may be null.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringCipher.decode(""));
        final NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        final boolean connected;
        // A missing manager or no active network both count as offline, so the method returns
        // false instead of throwing.
        if (connectivityManager != null && activeNetworkInfo != null) {
            connected = activeNetworkInfo.isConnected();
        } else {
            connected = false;
        }
        return connected;
    }
}
