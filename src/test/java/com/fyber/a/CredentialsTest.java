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
        a credentials = new a.a_2("app").b("first").a();
        assertThrows(IllegalArgumentException.class, () -> credentials.a(""));
        credentials.a("second");
        assertEquals("second", credentials.b());
        assertFalse(a.b("0123456789abcdef"));
        assertTrue(a.b("0123456789abcdefg"));
    }
}
