/*
 * Stand-in for Google Play services' GeofencingEvent: reads the transition and the triggering
 * request ids that the GeofencingApi stand-in puts into the intent. That stand-in reports no errors.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stand_in.TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.stand_in.REQUEST_IDS";

    private final Intent intent;

    private GeofencingEvent(Intent intent) {
        this.intent = intent;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return intent == null ? null : new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return false;
    }

    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public List<Geofence> getTriggeringGeofences() {
        ArrayList<String> requestIds = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (requestIds == null) {
            return null;
        }
        List<Geofence> triggering = new ArrayList<>(requestIds.size());
        for (String requestId : requestIds) {
            triggering.add(new Geofence.Builder().setRequestId(requestId).build());
        }
        return triggering;
    }
}
