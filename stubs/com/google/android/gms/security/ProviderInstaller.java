/*
 * Stand-in for Google Play services' ProviderInstaller: there is no updated security provider
 * to install, so the platform's own provider stays.
 */
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
    public static void installIfNeeded(Context context) {
    }
}
