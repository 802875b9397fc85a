/*
 * Feeds hand-built advertisement bytes to BeaconParser with layouts for a manufacturer record, a
 * service-data record and an extra-data frame. Each test checks the identifiers, data fields and
 * distance of the returned beacon, or that null comes back. Layout offsets count from the first
 * byte after the record's type byte, so in IBEACON_LAYOUT bytes 2-3 are the matcher, 4-19 the
 * first id, 20-21 and 22-23 the next two ids, and 24 the power byte.
 */
package co.solvania.proximity.altbeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BeaconParserTest {
	private static final String FLAGS = "020106";
	private static final String IBEACON_DATA = "4c000215" + "e2c56db5dffb48d2b060d0f5a71096e0" + "0001" + "0102" + "c5";
	private static final String IBEACON = FLAGS + "1aff" + IBEACON_DATA;
	private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

	/**
	 * Robolectric's default adapter supplies a device whose address the parsed beacon must report
	 * back.
	 */
	private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

	@Test
	public void manufacturerLayoutReadsMatchingRecordOnly() {
		BeaconParser parser = new BeaconParser("ibeacon").setBeaconLayout(IBEACON_LAYOUT);
		Beacon beacon = parser.fromScanData(bytes(IBEACON), -59, device);
		assertEquals("ibeacon", beacon.getParserIdentifier());
		assertEquals("e2c56db5-dffb-48d2-b060-d0f5a71096e0", beacon.getId1().toUuid().toString());
		assertEquals(1, beacon.getId2().toInt());
		assertEquals(0x0102, beacon.getId3().toInt());
		assertEquals("00:11:22:33:44:55", beacon.getBluetoothAddress());
		assertFalse(beacon.isExtraBeaconData());
		// the distance comes from the tx power and the mean of the rssis
		assertEquals(1.0, beacon.getDistance(), 1e-9);
		// The mean of -59 and -79 is -69, 10 below the first reading, and the distance grows to
		// sqrt(10); adding -39 brings the mean back to -59 and the distance back to 1.0.
		beacon.addRssis(Collections.singletonList(-79));
		assertEquals(Math.sqrt(10), beacon.getDistance(), 1e-9);
		beacon.addRssi(-39);
		assertEquals(1.0, beacon.getDistance(), 1e-9);

		// The trailing l reads bytes 20-21 little-endian, giving 0x0100 where the big-endian
		// second id above reads 1.
		Beacon littleEndian = new BeaconParser("le").setBeaconLayout("m:2-3=0215,i:20-21l").fromScanData(bytes(IBEACON), -59, device);
		assertEquals(0x0100, littleEndian.getId1().toInt());

		// other matcher bytes, a record too short for the layout, the data under the service-data type
		assertNull(parser.fromScanData(bytes(IBEACON.replace("0215e2c5", "0216e2c5")), -59, device));
		// Length byte 0x18 covers the type plus 23 data bytes, two short of the 25 that p:24-24
		// needs.
		assertNull(parser.fromScanData(bytes(FLAGS + "18ff" + IBEACON_DATA.substring(0, 46)), -59, device));
		assertNull(parser.fromScanData(bytes(FLAGS + "1a16" + IBEACON_DATA), -59, device));
	}

	@Test
	public void serviceDataLayoutMatchesLittleEndianServiceUuid() {
		// s:0-1=feaa matches the record's first two bytes read little-endian, so aafe on the wire
		// matches, and the same bytes written as feaa, in the last check below, do not.
		BeaconParser parser = new BeaconParser("uid").setBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19");
		String frame = "00" + "e7" + "00112233445566778899" + "aabbccddeeff";
		// Power byte 3 is e7, -25 as a signed byte; adding the layout's -41 gives -66, the rssi
		// passed in, so the distance is 1.0.
		Beacon beacon = parser.fromScanData(bytes(FLAGS + "0303aafe" + "1516aafe" + frame), -66, device);
		assertEquals("00112233445566778899", beacon.getId1().toHexStringNoPrefix());
		assertEquals("aabbccddeeff", beacon.getId2().toHexStringNoPrefix());
		assertEquals(1.0, beacon.getDistance(), 1e-9);
		// Only two identifiers are defined, so asking for a third throws
		// IndexOutOfBoundsException.
		try {
			beacon.getId3();
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		assertNull(parser.fromScanData(bytes(FLAGS + "1516feaa" + frame), -66, device));
	}

	@Test
	public void extraFrameCarriesDataFieldsOnly() {
		// The leading x marks the frame as extra data, carrying data fields only; d:6-9l reads
		// ff000080 little-endian as 0x800000ff, and 0bb8 gives 3000.
		BeaconParser parser = new BeaconParser("tlm").setBeaconLayout("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-9l");
		Beacon beacon = parser.fromScanData(bytes("0b16aafe" + "20" + "00" + "0bb8" + "ff000080"), -70, device);
		assertTrue(beacon.isExtraBeaconData());
		assertEquals(Arrays.asList(0L, 3000L, 0x800000ffL), beacon.getDataFields());
		// The layout defines no power field, and the distance then comes out negative.
		assertTrue(beacon.getDistance() < 0);
	}

	@Test
	public void layoutWithoutMatcherMatchesNothing() {
		// An empty layout and one with no m: term both give null, even for bytes that match the
		// full iBeacon layout.
		assertNull(new BeaconParser("").setBeaconLayout("").fromScanData(bytes(IBEACON), -59, device));
		assertNull(new BeaconParser("ids").setBeaconLayout("i:4-19,p:24-24").fromScanData(bytes(IBEACON), -59, device));
	}

	private static byte[] bytes(String hex) {
		// The integer division drops an odd trailing hex digit.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
