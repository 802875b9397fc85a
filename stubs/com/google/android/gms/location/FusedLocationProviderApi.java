/*
 * Stand-in for Google Play services' FusedLocationProviderApi: works through the platform
 * LocationManager. PRIORITY_NO_POWER listens on the passive provider, other priorities on the
 * network provider when it is enabled, else on the passive one.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {

    /**
     * Neither this nor the other calls here checks client.isConnected(); Play services throws an
     * IllegalStateException for a client that is not yet connected.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        String provider = request.getPriority() == LocationRequest.PRIORITY_NO_POWER || !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener adapter = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        // Always the main looper here; Play services delivers to the looper of the thread that
        // made the request.
        manager.requestLocationUpdates(provider, request.getInterval(), 0, adapter, Looper.getMainLooper());
        client.getLocationUpdates().put(listener, adapter);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener adapter = client.getLocationUpdates().remove(listener);
        if (adapter != null) {
            locationManager(client).removeUpdates(adapter);
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
