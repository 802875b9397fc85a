/*
 * Holds one parsed beacon: parser id, whether the frame carries only extra data, device address,
 * identifiers, data fields, optional tx power and rssi readings. The constructor records the first
 * rssi; addRssi and addRssis append more, and getDistance averages all of them. The identifier
 * getters index the list directly and throw IndexOutOfBoundsException when the layout defined
 * fewer identifiers.
 */
package co.solvania.proximity.altbeacon;

import java.util.ArrayList;
import java.util.List;

public class Beacon {
	private String parserIdentifier;
	private boolean extraBeaconData;
	private String bluetoothAddress;
	private List<Identifier> identifiers;
	private List<Long> dataFields;
	/**
	 * Starts empty, so it is not null before setExtraDataFields is called.
	 */
	private List<Long> extraDataFields = new ArrayList<Long>();
	private Integer txPower;
	/**
	 * The constructor always adds one reading, so the list is only empty after outside removal
	 * through getRssis.
	 */
	private List<Integer> rssis = new ArrayList<Integer>();

	Beacon(String parserIdentifier, boolean extraBeaconData, String bluetoothAddress, List<Identifier> identifiers, List<Long> dataFields, Integer txPower, int rssi) {
		this.parserIdentifier = parserIdentifier;
		this.extraBeaconData = extraBeaconData;
		this.bluetoothAddress = bluetoothAddress;
		this.identifiers = identifiers;
		this.dataFields = dataFields;
		this.txPower = txPower;
		this.rssis.add(rssi);
	}
	public String getParserIdentifier() {
		return parserIdentifier;
	}
	public boolean isExtraBeaconData() {
		return extraBeaconData;
	}
	public String getBluetoothAddress() {
		return bluetoothAddress;
	}
	public Identifier getId1() {
		return identifiers.get(0);
	}
	public Identifier getId2() {
		return identifiers.get(1);
	}
	public Identifier getId3() {
		return identifiers.get(2);
	}
	public List<Long> getDataFields() {
		return dataFields;
	}
	public List<Long> getExtraDataFields() {
		return extraDataFields;
	}
	public void setExtraDataFields(List<Long> extraDataFields) {
		this.extraDataFields = extraDataFields;
	}
	public List<Integer> getRssis() {
		return rssis;
	}
	public void addRssi(int rssi) {
		rssis.add(rssi);
	}
	public void addRssis(List<Integer> rssis) {
		this.rssis.addAll(rssis);
	}
	/**
	 * Metres, by the free-space path loss model: the tx power is the rssi
	 * expected at 1 m, and every 20 dB below it is ten times as far.
	 * Negative when the frame carries no tx power or no rssi was seen.
	 */
	public double getDistance() {
		if (txPower == null || rssis.isEmpty()) {
			return -1.0;
		}
		double sum = 0;
		for (int rssi : rssis) {
			sum += rssi;
		}
		// sum is a double, so the mean is not truncated. Example: tx power -59 with readings -69
		// and -79 gives a mean of -74, so (-59 + 74) / 20 = 0.75 and 10^0.75 is about 5.62 m.
		return Math.pow(10.0, (txPower - sum / rssis.size()) / 20.0);
	}
}
