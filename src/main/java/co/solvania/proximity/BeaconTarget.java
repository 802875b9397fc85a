/*
 * Holds one beacon target built from a NearbyInventory entry, and on construction checks that it
 * carries the identifiers its type needs. A copy constructor makes a second instance with the same
 * values. The MAC and telemetry fields are never read from the inventory: only the package-private
 * setters fill them, and only the copy constructor carries them over.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import java.util.List;

class BeaconTarget {

	private long id;
	private String name;
	private NearbyInventoryType type;
	private String uuid;
	private Integer major;
	private Integer minor;
	private String namespace;
	private String instance;
	private long hoverMillis;
	private int dwellMillis;
	private String macScanned;
	private List<Long> telemetryData;

	/**
	 * Copies every inventory field first and validates afterwards, so checkParams sees the final
	 * values. An entry missing its identifiers throws IllegalArgumentException with the entry id
	 * in its message.
	 */
	public BeaconTarget(NearbyInventory nearbyInventory) {
		this.id = nearbyInventory.getId();
		this.name = nearbyInventory.getName();
		this.type = nearbyInventory.getType();
		this.uuid = nearbyInventory.getUuid();
		this.major = nearbyInventory.getMajor();
		this.minor = nearbyInventory.getMinor();
		this.namespace = nearbyInventory.getNamespace();
		this.instance = nearbyInventory.getInstance();
		// The inventory gives an int, which widens to the long field.
		this.hoverMillis = nearbyInventory.getHoverMillis();
		this.dwellMillis = nearbyInventory.getDwellMillis();
		checkParams();
	}

	/**
	 * Does not run checkParams again, since the source already passed it. telemetryData is
	 * assigned by reference, so both instances share one list object.
	 */
	public BeaconTarget(BeaconTarget beaconTarget) {
		this.id = beaconTarget.id;
		this.name = beaconTarget.name;
		this.type = beaconTarget.type;
		this.uuid = beaconTarget.uuid;
		this.major = beaconTarget.major;
		this.minor = beaconTarget.minor;
		this.namespace = beaconTarget.namespace;
		this.instance = beaconTarget.instance;
		this.hoverMillis = beaconTarget.hoverMillis;
		this.dwellMillis = beaconTarget.dwellMillis;
		this.macScanned = beaconTarget.macScanned;
		this.telemetryData = beaconTarget.telemetryData;
	}

	// an Eddystone target is found by namespace and instance, any other beacon by uuid, major and minor
	private void checkParams() {
		// A null type falls into the uuid branch. For example, an EDDYSTONE target with a
		// namespace but a null instance is missing, while a BEACON target ignores namespace and
		// instance and needs all of uuid, major and minor.
		boolean missing = (type == NearbyInventoryType.EDDYSTONE)
				? (namespace == null || instance == null)
				: (uuid == null || major == null || minor == null);
		if (missing)
			throw new IllegalArgumentException(StringDecoder.decode("") + id + StringDecoder.decode(""));
	}

	/**
	 * Any value of zero or below maps to 300000 ms, so 0 from the inventory gives 300000 while 1
	 * gives 1 ms.
	 */
	public int getDwellMillis() {
		// default to 5 minutes if not set
		return (this.dwellMillis>0) ? dwellMillis : 5*60*1000;
	}

	public long getHoverMillis() {
		return hoverMillis;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public NearbyInventoryType getType() {
		return type;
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

	public String getMacScanned() {
		return macScanned;
	}

	/**
	 * Package-private, so only this package records the address a scan saw.
	 */
	void setMacScanned(String macScanned) {
		this.macScanned = macScanned;
	}

	void setTelemetryData(List<Long> telemetryData) {
		this.telemetryData = telemetryData;
	}
}
