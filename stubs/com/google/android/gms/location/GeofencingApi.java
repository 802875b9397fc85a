/*
 * Stand-in for Google Play services' GeofencingApi: keeps the geofences with their PendingIntent
 * and, while any is kept, checks each location of the platform passive provider against them.
 * Outside to inside sends ENTER, inside to outside EXIT, still inside after the loitering delay
 * DWELL (once), each only when the geofence asked for it, through PendingIntent.send with the
 * extras that the GeofencingEvent stand-in reads.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    private final Map<String, GeofenceRegion> geofences = new LinkedHashMap<>();
    private Context context;
    private android.location.LocationListener listener;

    public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofences, PendingIntent pendingIntent) {
        if (listener == null) {
            android.location.LocationListener adapter = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    checkTransitions(location);
                }
            };
            FusedLocationProviderApi.locationManager(client).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, adapter, Looper.getMainLooper());
            listener = adapter;
            context = client.getContext().getApplicationContext();
        }
        for (Geofence geofence : geofences) {
            GeofenceRegion region = (GeofenceRegion) geofence;
            region.pendingIntent = pendingIntent;
            this.geofences.put(region.requestId, region);
        }
        // Always success here; Play services may answer with an error status, such as for more
        // than 100 geofences per app or geofencing not being available.
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        Iterator<GeofenceRegion> regions = geofences.values().iterator();
        while (regions.hasNext()) {
            if (regions.next().pendingIntent.equals(pendingIntent)) {
                regions.remove();
            }
        }
        if (geofences.isEmpty() && listener != null) {
            FusedLocationProviderApi.locationManager(client).removeUpdates(listener);
            listener = null;
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    private void checkTransitions(Location location) {
        long now = SystemClock.elapsedRealtime();
        float[] distance = new float[1];
        for (GeofenceRegion region : geofences.values()) {
            Location.distanceBetween(region.latitude, region.longitude, location.getLatitude(), location.getLongitude(), distance);
            boolean inside = distance[0] <= region.radius;
            int transition = 0;
            if (inside != region.inside) {
                transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                region.inside = inside;
                region.enteredAt = now;
                region.dwelled = false;
            } else if (inside && !region.dwelled && now - region.enteredAt >= region.loiteringDelay) {
                transition = Geofence.GEOFENCE_TRANSITION_DWELL;
                region.dwelled = true;
            }
            if ((transition & region.transitionTypes) != 0) {
                // One intent per geofence here; Play services may list several geofences with the
                // same transition in one event.
                Intent fillIn = new Intent()
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                        .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new ArrayList<>(Collections.singletonList(region.requestId)));
                try {
                    region.pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    // a cancelled PendingIntent has no one left to tell
                }
            }
        }
    }
}
