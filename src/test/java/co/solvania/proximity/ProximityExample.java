package co.solvania.proximity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.util.Arrays;

/**
 * An app's part: its Application starts the library, an Activity makes the public calls, a
 * broadcast reaches the receiver and the notification's intent opens ProximityActivity.
 * Run with: mvn -B test -Dtest=ProximityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProximityExample.App.class)
public class ProximityExample {

    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            ProximityServiceManager.onApplicationCreate(this);
        }
    }

    interface Step {
        Object run() throws Exception;
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        print("onApplicationCreate asked to start", () -> started.getComponent().getShortClassName() + " action=\"" + started.getAction() + "\"");
        print("the host creates and starts it", () -> {
            Robolectric.buildService(ProximityService.class, started).create().startCommand(0, 1);
            return "running";
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        print("requestPermissions", () -> Arrays.toString(ProximityServiceManager.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION})));
        print("setApiIdAndSecret(\"my-id\", \"my-secret\")", () -> {
            ProximityServiceManager.setApiIdAndSecret(activity, "my-id", "my-secret");
            return "getApiId=" + ProximityServiceManager.getApiId(activity) + " getApiSecret=" + ProximityServiceManager.getApiSecret(activity);
        });
        print("setCustomId(\"my-user\")", () -> {
            ProximityServiceManager.setCustomId(activity, "my-user");
            return "getCustomId=" + ProximityServiceManager.getCustomId(activity) + " getApiId=" + ProximityServiceManager.getApiId(activity);
        });
        print("pushToVault", () -> {
            ProximityServiceManager.pushToVault(activity, "00112233445566778899aabbccddeeff00112233");
            return "accepted";
        });
        print("trackTap", () -> {
            ProximityServiceManager.trackTap(activity, "https://example.com/offer", "delivery-1", "ad-1", "data");
            return "service started: " + shadowOf(app).getNextStartedService();
        });

        Intent broadcast = new Intent("any", null, app, ProximityServiceManager.class).putExtra("", GsonHelper.fromJson(new StringReader(
                "{\"creativeType\":\"SNIPPET\",\"notification\":{\"body\":\"An offer nearby\"},\"snippet\":\"<b>offer</b>\",\"tracked\":\"42\"}"),
                TrackResponse.class));
        print("broadcast to ProximityServiceManager", () -> {
            app.sendBroadcast(broadcast);
            shadowOf(Looper.getMainLooper()).idle();
            return "notifications: " + shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        });

        print("notification tapped", () -> {
            Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            ProximityActivity shown = Robolectric.buildActivity(ProximityActivity.class, opens).setup().get();
            return shown.getLocalClassName() + " shows \"" + shadowOf((WebView) shadowOf(shown).getContentView()).getLastLoadData().data + "\"";
        });
    }

    private static void print(String call, Step step) {
        try {
            System.out.println(call + ": " + step.run());
        } catch (Exception e) {
            System.out.println(call + ": threw " + e);
        }
    }
}
