/*
 * Builds a request body from an optional location, the stored custom id and an optional Bundle of
 * extras. Fields left unset stay null.
 */
package co.solvania.proximity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Payload of a nearby inventory request: where the device is, the app's custom id and the extras.
 */
class NearbyInventoryRequest {
    private Double latitude;
    private Double longitude;
    private Float accuracy;
    private String customId;
    private Map<String, Object> extras;

    public NearbyInventoryRequest(Context context, Location location, Bundle extras) {
        // A null location leaves latitude, longitude and accuracy null rather than 0.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.accuracy = location.getAccuracy();
        }
        // Read from TargetStorage each time a request is built, so a changed id appears in the
        // next request.
        this.customId = TargetStorage.loadCustomId(context);
        // The Bundle is copied key by key into a plain HashMap. A null Bundle leaves extras null,
        // while an empty one gives an empty map.
        if (extras != null) {
            this.extras = new HashMap<>();
            for (String key : extras.keySet()) {
                this.extras.put(key, extras.get(key));
            }
        }
    }
}
