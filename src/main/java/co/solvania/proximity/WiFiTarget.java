/*
 * Describes a WiFi network target: its id, name, required SSID, dwell time, optional coordinates,
 * configured MAC, and the MAC seen during a scan.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

public class WiFiTarget {

	private long id;
	private String name;
	private String ssid;
	private int dwellMillis;
	private Double latitude;
	private Double longitude;
	private String mac;
	private String macScanned;
	
	/**
	 * Throws if the SSID is null or empty, before any field is set.
	 */
	public WiFiTarget(long id, String name, String ssid, int dwellMillis, Double latitude, Double longitude, String mac) {
		checkParams(ssid);
		this.id = id;
		this.name = name;
		this.ssid = ssid;
		this.dwellMillis = dwellMillis;
		this.latitude = latitude;
		this.longitude = longitude;
		this.mac = mac;
	}
	
	/**
	 * Goes through the main constructor, so inventory entries without an SSID throw too.
	 */
	public WiFiTarget(NearbyInventory nearbyInventory) {
		this(
			nearbyInventory.getId(), 
			nearbyInventory.getName(), 
			nearbyInventory.getSsid(), 
			nearbyInventory.getDwellMillis(), 
			nearbyInventory.getLatitude(), 
			nearbyInventory.getLongitude(), 
			nearbyInventory.getMac());
	}
	
	/**
	 * Copies every field, including macScanned, and skips the SSID check because the source
	 * already passed it.
	 */
	public WiFiTarget(WiFiTarget wiFiTarget) {
		this.id = wiFiTarget.id;
		this.name = wiFiTarget.name;
		this.ssid = wiFiTarget.ssid;
		this.dwellMillis = wiFiTarget.dwellMillis;
		this.latitude = wiFiTarget.latitude;
		this.longitude = wiFiTarget.longitude;
		this.mac = wiFiTarget.mac;
		this.macScanned = wiFiTarget.macScanned;
	}
	
	private void checkParams(String ssid) {
		if (ssid==null || ssid.length()==0) 
			throw new IllegalArgumentException(StringDecoder.decode(""));	
	}

	/**
	 * Zero or negative stored values fall back to 300000 ms. For example, dwellMillis 0 gives
	 * 5*60*1000 = 300000, while 120000 is returned unchanged.
	 */
	public int getDwellMillis() {
		// default to 5 minutes if not set
		return (this.dwellMillis>0) ? dwellMillis : 5*60*1000;
	}

	public long getId() {
		return id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getMac() {
		return mac;
	}

	public String getMacScanned() {
		return macScanned;
	}

	public String getName() {
		return name;
	}

	public String getSsid() {
		return ssid;
	}

	/**
	 * Package-private, so only code in this package records the scanned MAC.
	 */
	void setMacScanned(String macScanned) {
		this.macScanned = macScanned;
	}

	@Override
	public String toString() {
		return StringDecoder.decode("") + id + StringDecoder.decode("") + name
				+ StringDecoder.decode("") + ssid + StringDecoder.decode("") + mac + StringDecoder.decode("")  + macScanned + StringDecoder.decode("");
	}

}
