/*
 * Package-private callback contract with one method per kind of input: a beacon event with its
 * BeaconTarget, a WiFi event with its WiFiTarget, and a new Location.
 */
package co.solvania.proximity;

import android.location.Location;

/**
 * Receives the events of the beacon and WiFi trackers and the location updates.
 */
interface BeaconEventListener {

    void onBeaconEvent(EventType eventType, BeaconTarget beaconTarget);

    void onWiFiEvent(EventType eventType, WiFiTarget target);

    void onLocationChanged(Location location);
}
