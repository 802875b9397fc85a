/*
 * Compiles a text layout into terms once, then scans raw scan records one AD structure at a time,
 * testing each structure of the chosen AD type against every term in order. A structure matches
 * only when every term's range lies inside it and every m or s term's bytes equal its hex value;
 * the first match becomes a Beacon. Identifier terms keep their raw bytes, the power term is read
 * signed plus its correction, and data terms are read unsigned.
 */
package co.solvania.proximity.altbeacon;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads beacons out of BLE scan records by a layout of comma-separated terms:
 * "m:2-3=beac" bytes that must match, "s:0-1=feaa" the 16-bit service UUID,
 * "i:4-19" an identifier, "p:24-24" the tx power (an optional ":-41" is added to it),
 * "d:25-25" a data field and "x" for a frame that carries extra data only.
 * A trailing "l" reads a range little-endian. Offsets count from the byte after
 * the AD type of the manufacturer data, or of the service data when there is an "s" term.
 */
public class BeaconParser {
	/**
	 * Groups: 1 kind, 2 start offset, 3 inclusive end offset, 4 optional l, 5 hex value, 6 signed
	 * correction. "x" has no offsets and is handled before this pattern is applied.
	 */
	private static final Pattern TERM = Pattern.compile("([mispd]):(\\d+)-(\\d+)(l?)(?:=(\\p{XDigit}+))?(?::(-?\\d+))?");
	private static final int MANUFACTURER_DATA = 0xFF;
	private static final int SERVICE_DATA = 0x16;

	private String identifier;
	private List<Term> terms = new ArrayList<Term>();
	/**
	 * The scan loop requires this, so a layout without an m term never yields a beacon.
	 */
	private boolean hasMatcher;
	/**
	 * Selects AD type 0x16 instead of 0xFF for every structure of the record.
	 */
	private boolean serviceData;
	private boolean extraFrame;

	public BeaconParser(String identifier) {
		this.identifier = identifier;
	}
	public BeaconParser setBeaconLayout(String layout) {
		// Empty pieces from doubled or trailing commas are skipped; an unparsable term throws with
		// its text.
		for (String term : layout.split(",")) {
			term = term.trim();
			if (term.isEmpty()) {
				continue;
			}
			if (term.equals("x")) {
				extraFrame = true;
				continue;
			}
			Matcher m = TERM.matcher(term);
			if (!m.matches()) {
				throw new IllegalArgumentException("bad layout term: " + term);
			}
			char kind = m.group(1).charAt(0);
			// OR-assignment keeps a flag set once any term of that kind has appeared.
			hasMatcher |= kind == 'm';
			serviceData |= kind == 's';
			// the service UUID is sent little-endian
			terms.add(new Term(kind, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					kind == 's' || !m.group(4).isEmpty(), m.group(5), m.group(6) == null ? 0 : Integer.parseInt(m.group(6))));
		}
		// Returns this so construction and layout setting can be chained.
		return this;
	}
	public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
		int adType = serviceData ? SERVICE_DATA : MANUFACTURER_DATA;
		int pos = 0;
		// Stops at a zero length byte, and when fewer than two bytes remain for a length and a
		// type.
		while (hasMatcher && pos + 1 < scanData.length && scanData[pos] != 0) {
			// Example: bytes 02 01 06 at pos 0 have length 2, so end is 3 and the type byte is
			// 0x01. The min keeps a truncated last structure inside the array.
			int end = Math.min(pos + 1 + (scanData[pos] & 0xFF), scanData.length);
			if ((scanData[pos + 1] & 0xFF) == adType) {
				// Starting at pos + 2 skips the length and type bytes, so term offsets count from
				// the byte after the type.
				Beacon beacon = parse(Arrays.copyOfRange(scanData, pos + 2, end), rssi, device);
				if (beacon != null) {
					return beacon;
				}
			}
			pos = end;
		}
		return null;
	}
	private Beacon parse(byte[] data, int rssi, BluetoothDevice device) {
		List<Identifier> identifiers = new ArrayList<Identifier>();
		List<Long> dataFields = new ArrayList<Long>();
		Integer txPower = null;
		for (Term term : terms) {
			// A structure shorter than a term's end offset cannot match this layout.
			if (term.end >= data.length) {
				return null;
			}
			// End offsets are inclusive: "2-3" copies two bytes.
			byte[] bytes = Arrays.copyOfRange(data, term.start, term.end + 1);
			if (term.littleEndian) {
				// Reverses the copied range in place, making little-endian fields big-endian
				// before comparison or conversion.
				for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
					byte b = bytes[i];
					bytes[i] = bytes[j];
					bytes[j] = b;
				}
			}
			switch (term.kind) {
			case 'm':
			case 's':
				// Example for "s:0-1=feaa": the record holds aa fe, the reversal gives fe aa, and
				// that equals the parsed value.
				if (!Arrays.equals(bytes, term.value)) {
					return null;
				}
				break;
			case 'i':
				identifiers.add(new Identifier(bytes));
				break;
			case 'p':
				// Signed, so a power byte 0xC5 reads as -59 before the correction is added.
				txPower = (int) toLong(bytes, true) + term.correction;
				break;
			default:
				// Unsigned, so a byte 0xFF reads as 255.
				dataFields.add(toLong(bytes, false));
				break;
			}
		}
		return new Beacon(identifier, extraFrame, device.getAddress(), identifiers, dataFields, txPower, rssi);
	}
	/**
	 * Big-endian. Example: {0x01, 0x02} gives 258. With signed set, the first byte sign-extends,
	 * so {0xFF} gives -1.
	 */
	static long toLong(byte[] bytes, boolean signed) {
		long value = signed ? bytes[0] : bytes[0] & 0xFF;
		for (int i = 1; i < bytes.length; i++) {
			value = value << 8 | (bytes[i] & 0xFF);
		}
		return value;
	}

	/**
	 * One compiled layout term; value holds the expected bytes of an m or s term and is null when
	 * the term has no hex part.
	 */
	private static class Term {
		final char kind;
		final int start;
		final int end;
		final boolean littleEndian;
		final byte[] value;
		final int correction;

		Term(char kind, int start, int end, boolean littleEndian, String hex, int correction) {
			this.kind = kind;
			this.start = start;
			this.end = end;
			this.littleEndian = littleEndian;
			this.correction = correction;
			this.value = hex == null ? null : new byte[hex.length() / 2];
			for (int i = 0; hex != null && i < value.length; i++) {
				// Every two hex digits become one byte, so "beac" gives 0xbe, 0xac.
				value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
		}
	}
}
