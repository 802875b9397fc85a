/*
 * Asserts that setUserId rejects an empty id with IllegalArgumentException but accepts a new one.
 * It also asserts that isValidAppId rejects a 16-character id and accepts a 17-character one.
 */
package com.fyber.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {

    @Test
    public void userIdMustBeGivenAndAppIdMustBeLongerThanSixteen() {
        a credentials = new a.Builder("app").withUserId("first").build();
        // The rejected call must leave the id changeable; the next set and get show that.
        assertThrows(IllegalArgumentException.class, () -> credentials.setUserId(""));
        credentials.setUserId("second");
        assertEquals("second", credentials.getUserId());
        // Exactly 16 characters fails; adding one more character passes.
        assertFalse(a.isValidAppId("0123456789abcdef"));
        assertTrue(a.isValidAppId("0123456789abcdefg"));
    }
}
