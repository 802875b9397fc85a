/*
 * Read-only holder for one inventory entry: the class has only getters. Position, radius, major
 * and minor are boxed, so an absent value stays null and the target classes can reject it. Dwell
 * and hover are ints that default to 0.
 */
package co.solvania.proximity;

/**
 * One target of the nearby inventory reply.
 */
class NearbyInventory {

	private long id;
	private String name;
	private NearbyInventoryType type;
	private Double latitude;
	private Double longitude;
	private Float radius;
	private int dwell;
	private int hover;
	private String ssid;
	private String mac;
	private String uuid;
	private Integer major;
	private Integer minor;
	private String namespace;
	private String instance;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public NearbyInventoryType getType() {
		return type;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Float getRadiusMeters() {
		// GeofenceTarget passes this value straight to setCircularRegion, which takes metres.
		return radius;
	}

	public int getDwellMillis() {
		// Returned as stored; BeaconTarget and GeofenceTarget treat it as milliseconds and replace
		// 0 with five minutes.
		return dwell;
	}

	public int getHoverMillis() {
		return hover;
	}

	public String getSsid() {
		return ssid;
	}

	public String getMac() {
		return mac;
	}

	public String getUuid() {
		return uuid;
	}

	public Integer getMajor() {
		return major;
	}

	public Integer getMinor() {
		return minor;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getInstance() {
		return instance;
	}
}
