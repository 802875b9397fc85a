/*
 * Stand-in for Google Play services' Api: an empty token naming an API to a GoogleApiClient.
 */
package com.google.android.gms.common.api;

public final class Api {
}
