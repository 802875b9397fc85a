/*
 * Target kinds. EDDYSTONE makes BeaconTarget check namespace and instance; every other value makes
 * it check uuid, major and minor.
 */
package co.solvania.proximity;

enum NearbyInventoryType {
    GEOFENCE,
    WIFI,
    BEACON,
    EDDYSTONE
}
