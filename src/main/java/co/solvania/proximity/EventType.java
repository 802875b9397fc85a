/*
 * Event kinds whose numeric value is the enum ordinal. Inserting or reordering constants therefore
 * renumbers every later one. fromValue maps a number back by a linear scan.
 */
package co.solvania.proximity;

/**
 * Proximity events, handed to the app with the event broadcast and reported to the API.
 */
public enum EventType {
    GEOFENCE_ENTER,
    GEOFENCE_DWELL,
    GEOFENCE_EXIT,
    WIFI_ENTER,
    WIFI_CONNECT,
    WIFI_DWELL,
    WIFI_DISCONNECT,
    WIFI_EXIT,
    BLE_ENTER,
    BLE_HOVER,
    BLE_DWELL,
    BLE_EXIT,
    EDY_ENTER,
    EDY_HOVER,
    EDY_DWELL,
    EDY_EXIT;

    public int getValue() {
        // Ordinal-based: GEOFENCE_ENTER is 0, BLE_ENTER 8 and EDY_EXIT 15.
        return ordinal();
    }

    /**
     * @return the event type with the given value, or null if there is none
     */
    public static EventType fromValue(int value) {
        for (EventType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Reached for any number outside 0 to 15, such as -1 or 16.
        return null;
    }
}
