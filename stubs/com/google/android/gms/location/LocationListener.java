/*
 * Stand-in for Google Play services' LocationListener: receives the locations that the
 * FusedLocationApi stand-in forwards from the platform LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
