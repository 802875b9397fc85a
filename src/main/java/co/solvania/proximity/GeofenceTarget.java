/*
 * Builds a geofence target from an inventory entry, rejecting entries without latitude, longitude
 * or radius. It turns the target into a Play services Geofence that reports enter, exit and dwell
 * and never expires. The request id is the target id in decimal, so a transition's request id can
 * be parsed back to the target id.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import com.google.android.gms.location.Geofence;

class GeofenceTarget {

	private long id;
	private String name;
	private double latitude;
	private double longitude;
	private float radius;
	private int dwellMillis;

	public GeofenceTarget(NearbyInventory nearbyInventory) {
		// The check comes before the assignments because unboxing a null Double or Float into the
		// primitive fields would throw NullPointerException. The thrown message contains the entry
		// id.
		if (nearbyInventory.getLatitude() == null || nearbyInventory.getLongitude() == null || nearbyInventory.getRadiusMeters() == null)
			throw new IllegalArgumentException(StringDecoder.decode("") + nearbyInventory.getId() + StringDecoder.decode(""));
		this.id = nearbyInventory.getId();
		this.name = nearbyInventory.getName();
		this.latitude = nearbyInventory.getLatitude();
		this.longitude = nearbyInventory.getLongitude();
		this.radius = nearbyInventory.getRadiusMeters();
		// A dwell of 0 is kept as is and only replaced by the default in toGeofence.
		this.dwellMillis = nearbyInventory.getDwellMillis();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the geofence to monitor; its request id is the target id
	 */
	public Geofence toGeofence() {
		return new Geofence.Builder()
				.setRequestId(String.valueOf(id))
				.setCircularRegion(latitude, longitude, radius)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL)
				// dwell defaults to 5 minutes if not set, as for the other targets
				.setLoiteringDelay((dwellMillis > 0) ? dwellMillis : 5*60*1000)
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.build();
	}
}
