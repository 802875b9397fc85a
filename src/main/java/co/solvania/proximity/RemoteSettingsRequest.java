/*
 * Reuses the inventory request body unchanged: the constructor only forwards, so location, custom
 * id and extras take the same form.
 */
package co.solvania.proximity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Payload of a remote settings request; it carries what a nearby inventory request carries.
 */
class RemoteSettingsRequest extends NearbyInventoryRequest {

    public RemoteSettingsRequest(Context context, Location location, Bundle extras) {
        super(context, location, extras);
    }
}
