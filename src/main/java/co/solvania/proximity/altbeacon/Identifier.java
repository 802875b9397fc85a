/*
 * Wraps the raw bytes of one beacon identifier, as taken from the scan record, and renders them as
 * a UUID, an int or lowercase hex.
 */
package co.solvania.proximity.altbeacon;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Identifier {
	private final byte[] value;

	Identifier(byte[] value) {
		this.value = value;
	}
	public UUID toUuid() {
		if (value.length != 16) {
			throw new UnsupportedOperationException("not a 16-byte identifier");
		}
		ByteBuffer buffer = ByteBuffer.wrap(value);
		// ByteBuffer reads big-endian, so the first eight bytes form the most significant half of
		// the UUID.
		return new UUID(buffer.getLong(), buffer.getLong());
	}
	public int toInt() {
		if (value.length > 4) {
			throw new UnsupportedOperationException("identifier longer than 4 bytes");
		}
		// Read unsigned; a four-byte value above 0x7FFFFFFF turns negative in the cast to int.
		return (int) BeaconParser.toLong(value, false);
	}
	public String toHexStringNoPrefix() {
		StringBuilder hex = new StringBuilder(value.length * 2);
		for (byte b : value) {
			// Each byte becomes two lowercase digits with a leading zero, so 0x0a gives "0a".
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}
}
