/*
 * Part of the Google Play services stand-in: the Geofence that Geofence.Builder builds, with
 * the state that the GeofencingApi stand-in keeps for it.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

class GeofenceRegion implements Geofence {
    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final int transitionTypes;
    final int loiteringDelay;

    PendingIntent pendingIntent;
    boolean inside;
    long enteredAt;
    boolean dwelled;

    GeofenceRegion(String requestId, double latitude, double longitude, float radius, int transitionTypes, int loiteringDelay) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.transitionTypes = transitionTypes;
        this.loiteringDelay = loiteringDelay;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
