package co.solvania.proximity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ConversionsTest {

    @Test
    public void codecUtilsConvertBytesAndHashWithTheHiddenAlgorithm() {
        assertArrayEquals(new byte[]{8, 7, 6, 5, 4, 3, 2, 1}, CodecUtils.toBytes(0x0102030405060708L));
        assertArrayEquals(new byte[]{10, -1, 0}, CodecUtils.hexToBytes("0aFF00"));
        // MessageDigest.getInstance("") has no algorithm
        assertThrows(IllegalStateException.class, () -> CodecUtils.hash("x"));
    }

    /** The unit names are hidden, so only the figures of each non-zero part are left. */
    @Test
    public void formatDurationWritesTheNonZeroHoursMinutesSecondsAndMillis() {
        assertEquals("1234", AlarmScheduler.formatDuration(3_723_004));
        assertEquals("14", AlarmScheduler.formatDuration(3_600_004));
        assertEquals("", AlarmScheduler.formatDuration(0));
    }
}
