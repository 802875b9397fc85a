/*
 * Sends one geofence through ProximityUtils' remove and add calls, moves the shadowed device
 * inside it, and follows the resulting transition intent into ProximityTransitionsService. The
 * main looper is idled after each step because the request callbacks and the location update are
 * posted there, not run inline.
 */
package co.solvania.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProximityTransitionsServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The geofences go through GeofenceRequester to the GeofencingApi stand-in, which sends the
     * transition to ProximityTransitionsService. The entered ids are read from the key "", which
     * holds nothing, so the id set is null.
     */
    @Test
    public void aGeofenceEntryReachesTheServiceAndEndsOnTheMissingIdSet() {
        // Filled by the listener in completion order; the failure callback throws, so the test
        // stops at the first failing request.
        final List<GeofenceRequester.RequestType> done = new ArrayList<>();
        GeofenceRequestListener listener = new GeofenceRequestListener() {
            @Override
            public void onRequestComplete(GeofenceRequester.RequestType requestType) {
                done.add(requestType);
            }

            @Override
            public void onRequestFailed(GeofenceRequester.RequestType requestType, Exception e) {
                throw new AssertionError(e);
            }
        };
        // Target 7 is centred at 52.52, 13.405 with a radius of 100.
        GeofenceTarget target = new GeofenceTarget(GsonHelper.fromJson(new StringReader(
                "{\"id\":7,\"type\":\"GEOFENCE\",\"latitude\":52.52,\"longitude\":13.405,\"radius\":100}"), NearbyInventory.class));

        ProximityUtils.removeAllGeofences(context, listener);
        shadowOf(Looper.getMainLooper()).idle();
        ProximityUtils.addGeofences(context, ProximityUtils.toGeofences(Collections.singletonList(target)), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(GeofenceRequester.RequestType.REMOVE_ALL, GeofenceRequester.RequestType.ADD_LIST), done);

        // 52.5201 lies 0.0001 degrees of latitude north of the centre, about 11 metres, well
        // inside the 100 metre radius.
        Location inside = new Location(LocationManager.GPS_PROVIDER);
        inside.setLatitude(52.5201);
        inside.setLongitude(13.405);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(inside);
        shadowOf(Looper.getMainLooper()).idle();

        // The transition arrives as a started service intent addressed to
        // ProximityTransitionsService.
        Intent transition = shadowOf(context).getNextStartedService();
        assertEquals(ProximityTransitionsService.class.getName(), transition.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so its exception reaches
        // assertThrows.
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildIntentService(ProximityTransitionsService.class, transition).create().handleIntent());
    }
}
