/*
 * Static helpers that connect the proximity feature to Android and Google Play services. Geofence
 * work goes through a GeofenceRequester built on the application context, but only after a Play
 * services check. Service work goes through ProximityService intents that carry a wake lock id
 * from WakeLockManager. A TrackResponse becomes either a notification now or an alarm through
 * AlarmScheduler. startServiceWithAction does nothing unless the service is already running, so
 * ensureServiceRunning must come first.
 */
package co.solvania.proximity;

import bootstrap.Strings;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

class ProximityUtils {

    /**
     * Null input gives null and an empty list gives an empty list; otherwise the result keeps the
     * order of the targets, one Geofence each.
     */
    public static List<Geofence> toGeofences(List<GeofenceTarget> geofenceTargets) {
        if (geofenceTargets == null) {
            return null;
        }

        List<Geofence> geofences = new ArrayList<>(geofenceTargets.size());
        for (GeofenceTarget geofenceTarget : geofenceTargets) {
            geofences.add(geofenceTarget.toGeofence());
        }

        return geofences;
    }

    private static void showNotification(Context context, int smallIconId, String title, String text, String subText, Intent intent) {
        // The millisecond clock is cut to an int, and the result serves as both the notification
        // id and the PendingIntent request code, so each call gets its own PendingIntent. Two
        // calls within the same millisecond share an id, and the later notification replaces the
        // earlier one.
        int notificationId = (int) System.currentTimeMillis();

        // FLAG_ONE_SHOT lets the tap fire the intent once only.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        //Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIconId)  //required
                .setContentTitle(title)     //required
                .setContentText(text)       //required
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.build());
    }

    static void sendLocalBroadcast(Context context, Intent localIntent) {

        //Send the broadcast within the app
        if (localIntent != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }
    }

    /**
     * Nothing is shown for a missing response, CreativeType.NONE, or a notification without body
     * text.
     */
    public static void handleTrackResponse(Context context, TrackResponse response) {
        if (response == null || response.getCreativeType() == CreativeType.NONE) {
            return;
        }

        if (response.getNotification() == null || TextUtils.isEmpty(response.getNotification().getBody())) {
            return;
        }

        long delay = response.getDelay();
        if (delay > 0) {
            // The delay is cleared before scheduling, so the response carried by the alarm has no
            // delay left; if it is handled here again it takes the notification branch instead of
            // being scheduled a second time.
            response.setDelay(0);
            AlarmScheduler.scheduleTrackAlarm(context, response, delay);
        }
        else {
            int smallIconId = context.getResources().getIdentifier(Strings.text(""), Strings.text(""), context.getPackageName());
            // getIdentifier returns 0 when no resource matches, so a second name is tried in that
            // case.
            if (smallIconId <= 0) {
                smallIconId = context.getResources().getIdentifier(Strings.text(""), Strings.text(""), context.getPackageName());
            }

            String applicationName;
            try {
                applicationName = context.getString(context.getApplicationInfo().labelRes);
            }
            catch (Exception e) {
                applicationName = Strings.text("");
            }

            // Only SNIPPET and REDIRECT produce a notification; any other creative type falls
            // through and nothing is shown.
            switch (response.getCreativeType()) {
                case SNIPPET:
                    showNotification(context, smallIconId, applicationName, response.getNotification().getBody(), Strings.text(""), ProximityActivity.createLaunchIntent(context, response.getSnippet(), response.getTracked()));
                    break;
                case REDIRECT:
                    showNotification(context, smallIconId, applicationName, response.getNotification().getBody(), Strings.text(""), ProximityActivity.createDetailIntent(context, response.getRedirect(), response.getTracked()));
                    break;
            }
        }
    }

    /**
     * The callback must be non-null. When Play services is unavailable, the failure is reported to
     * it synchronously and no request is made.
     */
    public static void removeAllGeofences(final Context context, final GeofenceRequestListener callback) {
        //check for Google Play services
        if (!isPlayServicesAvailable(context)) {
            callback.onRequestFailed(GeofenceRequester.RequestType.REMOVE_ALL, new IllegalStateException(Strings.text("")));
            return;
        }

        // The application context is used so the requester holds no reference to a short-lived
        // context.
        Context applicationContext = context.getApplicationContext();

        GeofenceRequester requester = new GeofenceRequester(applicationContext);
        requester.removeAllGeofences(callback);
    }

    public static void startServiceWithAction(Context context, String action, Bundle extras) {

        // The service is only signalled, never started, here; callers use ensureServiceRunning to
        // start it.
        if (!ProximityService.isRunning()) {
            return;
        }

        if (extras == null) {
            extras = new Bundle();
        }

        // The id is 0 when no lock was taken, and it travels in the extras so the service can
        // release the lock by id.
        int wakeLockId = WakeLockManager.getInstance().acquireWakeLock(context);
        extras.putInt(Strings.text(""), wakeLockId);

        Context applicationContext = context.getApplicationContext();

        Intent intent = new Intent(applicationContext, ProximityService.class);
        intent.setAction(action);
        intent.putExtras(extras);
        applicationContext.startService(intent);
    }

    /**
     * Same pattern as removeAllGeofences: a synchronous failure callback when Play services is
     * missing, otherwise the request is delegated to GeofenceRequester.
     */
    public static void addGeofences(final Context context, final List<Geofence> geofences, final GeofenceRequestListener callback) {
        //check for Google Play services
        if (!isPlayServicesAvailable(context)) {
            callback.onRequestFailed(GeofenceRequester.RequestType.ADD_LIST, new IllegalStateException(Strings.text("")));
            return;
        }

        Context applicationContext = context.getApplicationContext();

        GeofenceRequester requester = new GeofenceRequester(applicationContext);
        requester.addGeofences(geofences, callback);
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void ensureServiceRunning(Context context) {
        if (ProximityService.isRunning()) {
            return;
        }

        Context applicationContext = context.getApplicationContext();

        Intent serviceIntent = new Intent(applicationContext, ProximityService.class);
        serviceIntent.setAction(Strings.text(""));
        applicationContext.startService(serviceIntent);
    }

    public static void showTextNotification(Context context, String message) {
        ProximityConfig config = ProximityConfig.getInstance(context);
        // Notifications are shown only when diagnostics are on and the message is non-empty.
        if (!config.isDiagnosticsEnabled() || TextUtils.isEmpty(message)) {
            return;
        }

        int smallIconId = context.getResources().getIdentifier(Strings.text(""), Strings.text(""), context.getPackageName());

        // An empty Intent is the content intent, so tapping the notification only dismisses it.
        showNotification(context, smallIconId, Strings.text(""), message, Strings.text(""), new Intent());
    }

    public static PendingIntent getTransitionsPendingIntent(Context context) {
        Context applicationContext = context.getApplicationContext();

        // A fixed request code of 0 with FLAG_UPDATE_CURRENT makes repeated calls yield matching
        // PendingIntents, so transitions always go to the same service intent.
        return PendingIntent.getService(applicationContext, 0, new Intent(applicationContext, ProximityTransitionsService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
