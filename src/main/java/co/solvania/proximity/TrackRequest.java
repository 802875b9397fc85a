/*
 * Extends the inventory request body with event fields. The three typed constructors funnel into a
 * private constructor that stores the event name and the target object. The string constructor
 * fills event, source, target id and target name instead. Each form leaves the other form's fields
 * null.
 */
package co.solvania.proximity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Payload of a track request: an event on a target, or an event given by its strings.
 */
class TrackRequest extends NearbyInventoryRequest {
    private String event;
    private String source;
    private String targetId;
    private String targetName;
    private Object target;

    public TrackRequest(Context context, Location location, EventType eventType, BeaconTarget target, Bundle extras) {
        // The cast to Object selects the private constructor instead of calling this typed
        // overload again.
        this(context, location, eventType, (Object) target, extras);
    }

    public TrackRequest(Context context, Location location, EventType eventType, GeofenceTarget target, Bundle extras) {
        this(context, location, eventType, (Object) target, extras);
    }

    public TrackRequest(Context context, Location location, EventType eventType, WiFiTarget target, Bundle extras) {
        this(context, location, eventType, (Object) target, extras);
    }

    private TrackRequest(Context context, Location location, EventType eventType, Object target, Bundle extras) {
        super(context, location, extras);
        // Stores the enum name, such as "BLE_ENTER", not the number getValue gives; a null event
        // type stays null.
        this.event = eventType != null ? eventType.name() : null;
        this.target = target;
    }

    /**
     * Leaves target null; the target is described only by its id and name strings.
     */
    public TrackRequest(Context context, Location location, String event, String source, String targetId, String targetName, Bundle extras) {
        super(context, location, extras);
        this.event = event;
        this.source = source;
        this.targetId = targetId;
        this.targetName = targetName;
    }
}
