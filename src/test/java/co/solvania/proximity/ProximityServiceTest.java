/*
 * Builds ProximityService in Robolectric, checks that its creation fails and that the preference
 * value left behind breaks a later read.
 */
package co.solvania.proximity;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * upgradeStorage stores the version as an Integer under the key "" that the WiFi targets are
     * then read from as a String; the stored strings read after it fail the same way.
     */
    @Test
    public void serviceCreationEndsReadingTheWifiTargetsOverTheStoredVersion() {
        assertThrows(ClassCastException.class, () -> Robolectric.buildService(ProximityService.class).create());

        // This runs in the same test, so the value written during the failed creation is still in
        // the preferences when getApiId reads it.
        assertThrows(ClassCastException.class, () -> ProximityServiceManager.getApiId(context));
    }
}
