/*
 * Checks PrefsStore on the Robolectric application by reading its preferences file directly as
 * well as through the store. Every write reports true, yet a second boolean under a new key never
 * reaches the file. Repeated string and int writes read back with the latest value. After
 * removeWithMarker the string reads as empty, and an int key never written reads as -1.
 */
package com.bugfender.sdk.internal.core.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void writesAreSkippedWhileTheMarkerCopyIsUnchanged() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsStore store = new PrefsStore(app);
        // Opened straight from the application, bypassing the store; the first assertion below
        // shows this is the file the store writes to.
        SharedPreferences prefs = app.getSharedPreferences("", Context.MODE_PRIVATE);

        assertTrue(store.writeBoolean("first", false));
        assertTrue(prefs.contains("first"));
        // The call still returns true even though the key stays out of the file, so the result
        // does not say whether anything was stored.
        assertTrue(store.writeBoolean("second", false));
        assertFalse(prefs.contains("second"));

        assertTrue(store.writeString("name", "Ana"));
        // Only the letter case differs from the stored value, and the read below must still see
        // the new one.
        assertTrue(store.writeString("name", "ANA"));
        assertEquals("ANA", store.getString("name"));
        assertTrue(store.writeInt("count", 2));
        assertTrue(store.writeInt("count", 3));
        assertEquals(3, (int) store.getInt("count"));

        assertTrue(store.removeWithMarker("name"));
        assertEquals("", store.getString("name"));
        // -1 is what the store gives for an int key it has never held.
        assertEquals(-1, (int) store.getInt("missing"));
    }
}
