/*
 * Drives ProximityServiceManager's static calls and its broadcast receiver inside Robolectric.
 * Each test then checks what the shadows recorded: the started service intent, values read back
 * from preferences, the permission request an activity sent, the absence of any started service,
 * the exception from pushToVault and the posted notification. Every test works on the one
 * Application from RuntimeEnvironment, and Robolectric gives each test a fresh one, so preferences
 * and shadow queues do not leak between tests.
 */
package co.solvania.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The public calls of ProximityServiceManager and its receiver. Every hidden string is "", so
 * all stored values share one preference key and every action name is "".
 */
@RunWith(RobolectricTestRunner.class)
public class ProximityServiceManagerTest {
    /**
     * The application both receives the calls and is the object whose shadow is inspected
     * afterwards.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void onApplicationCreateAsksTheHostToStartTheService() {
        ProximityServiceManager.onApplicationCreate(context);

        // getNextStartedService takes the oldest recorded start, so this is the intent
        // onApplicationCreate issued; its action is the empty string.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(ProximityService.class.getName(), started.getComponent().getClassName());
        assertEquals("", started.getAction());
    }

    @Test
    public void theIdSecretAndCustomIdOverwriteEachOtherUnderTheOneKey() {
        // The id is written before the secret, so after this call both getters return "secret";
        // setCustomId then makes the secret getter return "custom" as well.
        ProximityServiceManager.setApiIdAndSecret(context, "id", "secret");
        assertEquals("secret", ProximityServiceManager.getApiId(context));
        assertEquals("secret", ProximityServiceManager.getApiSecret(context));

        ProximityServiceManager.setCustomId(context, "custom");
        assertEquals("custom", ProximityServiceManager.getCustomId(context));
        assertEquals("custom", ProximityServiceManager.getApiSecret(context));

        // Either clear call empties the value every getter reads, so getApiId and getCustomId both
        // return null afterwards.
        ProximityServiceManager.clearCustomId(context);
        assertNull(ProximityServiceManager.getApiId(context));
        ProximityServiceManager.setCustomId(context, "custom");
        ProximityServiceManager.clearApiIdAndSecret(context);
        assertNull(ProximityServiceManager.getCustomId(context));
    }

    @Test
    public void requestPermissionsAlwaysAsksForTheHiddenPermissionToo() {
        // setup() takes the activity through create, start and resume, so it is live when
        // requestPermissions uses it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fine location is granted, so requestPermissions leaves it out; BLUETOOTH_SCAN is not
        // granted and stays, and the empty-string permission is added, giving two entries compared
        // as a set because their order is not asserted.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        String[] requested = ProximityServiceManager.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN});

        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, "")), new HashSet<>(Arrays.asList(requested)));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(ProximityServiceManager.PERMISSIONS_REQUEST_CODE, request.requestCode);
        // The returned array is exactly what was passed to the activity's request, in the same
        // order.
        assertEquals(Arrays.asList(requested), Arrays.asList(request.requestedPermissions));
        // The no-argument overload returns only the empty-string permission.
        assertEquals(Arrays.asList(""), Arrays.asList(ProximityServiceManager.requestPermissions(activity)));
    }

    @Test
    public void callsForTheServiceAreDroppedWhileItIsNotRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A granted result, a tap and new credentials are all passed in, yet none of them starts
        // anything, so the shadow has no started intent to return.
        ProximityServiceManager.onRequestPermissionsResult(activity, ProximityServiceManager.PERMISSIONS_REQUEST_CODE,
                new String[]{""}, new int[]{PackageManager.PERMISSION_GRANTED});
        ProximityServiceManager.trackTap(context, "https://example.com/", "delivery", "ad", "custom");
        ProximityServiceManager.setApiIdAndSecret(context, "id", "secret");

        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void pushToVaultRejectsEveryIdAgainstTheHiddenPattern() {
        // The 40-character hex id is refused with PushToVaultArgumentException, thrown straight
        // out of the call.
        assertThrows(PushToVaultArgumentException.class,
                () -> ProximityServiceManager.pushToVault(context, "00112233445566778899aabbccddeeff00112233"));
    }

    @Test
    public void aTrackBroadcastShowsTheNotificationOrFailsToScheduleTheDelayedOne() {
        // A SNIPPET creative with no delay is shown at once, so exactly one notification is
        // posted.
        send(track("{\"creativeType\":\"SNIPPET\",\"notification\":{\"body\":\"Hello\"},\"snippet\":\"<b>offer</b>\",\"tracked\":\"42\"}"));

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification carries icon 0, and its content intent opens ProximityActivity with the
        // tracked value "42" under the empty-string extra key.
        assertEquals(0, posted.get(0).icon);
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ProximityActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("42", opens.getStringExtra(""));

        // a delayed creative goes to an alarm, but getSystemService("") gives no AlarmManager
        assertThrows(NullPointerException.class,
                () -> send(track("{\"creativeType\":\"REDIRECT\",\"notification\":{\"body\":\"Hello\"},\"delay\":30,\"tracked\":\"42\"}")));
    }

    /**
     * The intent names ProximityServiceManager as its component, so it reaches that receiver
     * whatever the action "any" says; the TrackResponse parsed from the JSON travels as the
     * empty-string extra.
     */
    private Intent track(String json) {
        return new Intent("any", null, context, ProximityServiceManager.class)
                .putExtra("", GsonHelper.fromJson(new StringReader(json), TrackResponse.class));
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling it runs the receiver
        // before send returns, so an exception thrown there surfaces from send itself.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
