/*
 * Runs as a sticky Android service that keeps a location connection, beacon and WiFi scanners and
 * a stored geofence set in step with target inventory fetched from an API, and reports target
 * events back to it. Control enters through intents dispatched by action in onStartCommand:
 * starting connects the location handler, whose connection fetches remote settings, whose success
 * forces an inventory fetch, whose success hands targets to the scanners and geofences and
 * schedules the next alarm. Scanner and geofence events return through the listener methods, which
 * notify, broadcast locally and post a tracking request answered in onSuccess or onFailed. The
 * last fetch time, location, threshold and interval are kept between fetches.
 */
package co.solvania.proximity;

import app.bootstrap.foorv;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ProximityService is responsible for background tracking of location, beacon, WiFi and geofence
 * targets as well as reporting tracking events to the API.
 */
public class ProximityService extends Service implements LocationHandler.ConnectionListener, BeaconEventListener, RequestCallback<TrackResponse> {

    /**
     * Broadcast actions and intent extras.
     */
    public static final String INVENTORY_UPDATED_ACTION = "";
    public static final String PROXIMITY_EVENT_ACTION = "";
    public static final String PROXIMITY_EVENT_EXTRA_ID = "";
    public static final String PROXIMITY_EVENT_EXTRA_NAME = "";
    public static final String PROXIMITY_EVENT_EXTRA_TYPE = "";
    public static final String PUSH_TO_VAULT_ACTION = "";
    public static final String PUSH_TO_VAULT_ACTION_EXTRA_ERROR = "";
    public static final String TRACK_TAP_ACTION = "";
    public static final String TRACK_TAP_ACTION_EXTRA_ERROR = "";

    /** Service state. */
    private static boolean running = false;
    /**
     * Set by the first successful inventory so the scanners are started once; later inventories
     * only hand them new target lists.
     */
    private boolean initialized = false;
    /**
     * Once set by the stop branch, every later start command is only logged and has its wake lock
     * released, so nothing restarts while stopSelf completes.
     */
    private boolean stopping = false;

    /** ProximityService dependencies. */
    private ApiClient apiClient;
    private LocationHandler locationHandler;
    private BeaconScanner beaconScanner;
    private WifiTargetTracker wifiScanner;
    private IdleModeReceiver idleModeReceiver;

    /** Location and inventory state. */
    private List<GeofenceTarget> geofenceTargets;
    /**
     * Zero until the first successful fetch, so the first unforced fetch always passes the
     * one-minute check.
     */
    private long lastUpdateTime;
    /**
     * Location sent with the last successful inventory request; while null, onLocationChanged
     * never refetches.
     */
    private Location lastLocation;
    /**
     * Null until a response supplies it; null disables distance-based refetching.
     */
    private Float thresholdMeters;
    /**
     * Server interval in milliseconds, e.g. 120 seconds becomes 120000; null or non-positive makes
     * the success path fall back to the configured interval.
     */
    private Long intervalMillis;

    /**
     * Static, so it outlives a single instance; set by the start branch and cleared in onDestroy.
     */
    static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        Logger.initDebugLogging(context);
        Logger.logDebug(foorv.spu(""));
        // Runs before the geofence targets are loaded at the end of onCreate.
        TargetStorage.upgradeStorage(context);

        apiClient = new ApiClient(context);
        locationHandler = new LocationHandler(context, this);
        wifiScanner = new WifiTargetTracker(context, this, locationHandler);
        // API 21 and above gets ModernBeaconScanner, older devices LeBeaconScanner; both report to
        // this service as their listener.
        beaconScanner = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                new ModernBeaconScanner(context, this) : new LeBeaconScanner(context, this);
        idleModeReceiver = new IdleModeReceiver();
        idleModeReceiver.register(context);
        // Restores the last saved geofence set so geofence events can be matched by id before any
        // new inventory arrives.
        geofenceTargets = TargetStorage.loadGeofenceTargets(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Until running is true, and for a null intent or action, the value from foorv.spu is
        // dispatched instead of the intent's action.
        String action = foorv.spu("");
        if (running && intent != null && intent.getAction() != null) {
            action = intent.getAction();
        }

        if (stopping) {
            Logger.logDebug(foorv.spu("") + action + foorv.spu(""));
            // The wake lock id travels as an int extra; a null intent uses id 0.
            WakeLockManager.getInstance().releaseWakeLock(
                    intent == null ? 0 : intent.getIntExtra(foorv.spu(""), 0));
            return Service.START_STICKY;
        }

        // Only the first branch whose foorv.spu value equals the action runs; an action matching
        // none falls through to the wake lock release.
        if (action.equals(foorv.spu(""))) {
            // Guarded by the static flag so a repeated start only logs; the connection leads to
            // onLocationHandlerConnected and the settings fetch.
            if (!running) {
                running = true;
                Logger.logDebug(foorv.spu(""));
                ProximityUtils.showTextNotification(getApplicationContext(), foorv.spu(""));
                locationHandler.connect(this);
            } else {
                Logger.logDebug(foorv.spu("") + action + foorv.spu(""));
            }
        } else if (action.equals(foorv.spu(""))) {
            // Set before shutdown so commands arriving before onDestroy are ignored.
            stopping = true;
            Logger.logDebug(foorv.spu(""));
            ProximityUtils.showTextNotification(getApplicationContext(), foorv.spu(""));
            shutdown();
        } else if (action.equals(foorv.spu(""))) {
            // Connects only when the handler reports it is disconnected, avoiding a second
            // connection.
            if (locationHandler.isDisconnected()) {
                locationHandler.connect(this);
            }
        } else if (action.equals(foorv.spu(""))) {
            locationHandler.switchToHighAccuracy();
        } else if (action.equals(foorv.spu(""))) {
            fetchRemoteSettings();
        } else if (action.equals(foorv.spu(""))) {
            // Forced, so the one-minute minimum between fetches is bypassed.
            fetchNearbyInventory(true);
        } else if (action.equals(foorv.spu(""))) {
            // A missing extra yields 0, which is passed on unchanged.
            long wifiDwell = intent.getLongExtra(foorv.spu(""), 0);
            wifiScanner.onTargetDwell(wifiDwell);
        } else if (action.equals(foorv.spu(""))) {
            long beaconDwell = intent.getLongExtra(foorv.spu(""), 0);
            beaconScanner.reportDwell(beaconDwell);
        } else if (action.equals(foorv.spu(""))) {
            // The event type comes from an int extra defaulting to 0; an id absent from the
            // current geofence set is ignored.
            EventType eventType = EventType.fromValue(intent.getIntExtra(foorv.spu(""), 0));
            long geofenceId = intent.getLongExtra(foorv.spu(""), 0);
            dispatchGeofenceEventById(eventType, geofenceId);
        } else if (action.equals(foorv.spu(""))) {
            String clickId = intent.getStringExtra(foorv.spu(""));
            apiClient.submitClick(clickId, null);
        } else if (action.equals(foorv.spu(""))) {
            String externalId = intent.getStringExtra(foorv.spu(""));
            pushToVault(externalId);
        } else if (action.equals(foorv.spu(""))) {
            // The four string extras map in order to event type, target type, id and name; missing
            // ones arrive as null.
            trackTap(intent.getStringExtra(foorv.spu("")),
                    intent.getStringExtra(foorv.spu("")),
                    intent.getStringExtra(foorv.spu("")),
                    intent.getStringExtra(foorv.spu("")));
        }

        // Reached by every non-stopping path, so the sender's wake lock is released even when no
        // branch matched.
        WakeLockManager.getInstance().releaseWakeLock(
                intent == null ? 0 : intent.getIntExtra(foorv.spu(""), 0));
        // Lets the system recreate the service after it is killed, delivering a null intent to
        // onStartCommand.
        return Service.START_STICKY;
    }

    /**
     * {@link LocationHandler.ConnectionListener} implementation.
     */
    @Override
    public void onLocationHandlerConnected() {
        // Each connection refreshes remote settings, which in turn forces an inventory fetch.
        fetchRemoteSettings();
    }

    /**
     * Fetches inventory again once the device has moved past the distance threshold.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Needs a prior successful fetch and a server threshold; e.g. threshold 500 and a move of
        // 620 m triggers an unforced fetch, which still honours the one-minute minimum.
        if (thresholdMeters != null && lastLocation != null && location.distanceTo(lastLocation) > thresholdMeters) {
            Logger.logDebug(foorv.spu(""));
            fetchNearbyInventory(false);
        }
    }

    /**
     * {@link BeaconEventListener} implementation.
     */
    @Override
    public void onBeaconEvent(EventType eventType, BeaconTarget beaconTarget) {
        // Same three steps as the WiFi and geofence handlers: notification, local broadcast
        // carrying event type, id and name, then a tracking call answered in this service's
        // onSuccess or onFailed.
        ProximityUtils.showTextNotification(getApplicationContext(),
                eventType + foorv.spu("") + beaconTarget.getName() + foorv.spu(""));

        Intent intent = new Intent(foorv.spu(""));
        intent.putExtra(foorv.spu(""), eventType);
        intent.putExtra(foorv.spu(""), beaconTarget.getId());
        intent.putExtra(foorv.spu(""), beaconTarget.getName());
        ProximityUtils.sendLocalBroadcast(getApplicationContext(), intent);

        apiClient.trackBeaconEvent(locationHandler.getLastKnownLocation(), eventType, beaconTarget, buildStateBundle(), this);
    }

    /**
     * Broadcasts and reports a WiFi event.
     */
    @Override
    public void onWiFiEvent(EventType eventType, WiFiTarget target) {
        // The notification shows SSID and scanned MAC, while the broadcast carries id and name
        // like the other event types.
        ProximityUtils.showTextNotification(getApplicationContext(),
                eventType + foorv.spu("") + target.getSsid() + foorv.spu("") + target.getMacScanned() + foorv.spu(""));

        Intent intent = new Intent(foorv.spu(""));
        intent.putExtra(foorv.spu(""), eventType);
        intent.putExtra(foorv.spu(""), target.getId());
        intent.putExtra(foorv.spu(""), target.getName());
        ProximityUtils.sendLocalBroadcast(getApplicationContext(), intent);

        apiClient.trackWiFiEvent(locationHandler.getLastKnownLocation(),
                eventType, target, buildStateBundle(), this);
    }

    /**
     * Broadcasts and reports a geofence event.
     */
    public void onGeofenceEvent(EventType eventType, GeofenceTarget geofenceTarget) {
        // Reached from dispatchGeofenceEventById after a geofence intent is matched to a stored
        // target.
        ProximityUtils.showTextNotification(getApplicationContext(),
                eventType + foorv.spu("") + geofenceTarget.getName() + foorv.spu(""));

        Intent intent = new Intent(foorv.spu(""));
        intent.putExtra(foorv.spu(""), eventType);
        intent.putExtra(foorv.spu(""), geofenceTarget.getId());
        intent.putExtra(foorv.spu(""), geofenceTarget.getName());
        ProximityUtils.sendLocalBroadcast(getApplicationContext(), intent);

        apiClient.trackGeofenceEvent(locationHandler.getLastKnownLocation(), eventType, geofenceTarget, buildStateBundle(), this);
    }

    /**
     * {@link RequestCallback} implementation.
     */
    @Override
    public void onSuccess(TrackResponse trackResponse) {
        Logger.logDebug(foorv.spu("") + trackResponse.getCreativeType());
        // Beacon, WiFi and geofence tracking responses all arrive here and are handed to
        // handleTrackResponse.
        ProximityUtils.handleTrackResponse(getApplicationContext(), trackResponse);
    }

    /**
     * {@link RequestCallback} implementation.
     */
    @Override
    public void onFailed(Throwable throwable) {
        Logger.logErrorWithException(foorv.spu(""), throwable);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder wrapping this instance.
        return new ProximityServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug(foorv.spu(""));
        ProximityUtils.showTextNotification(getApplicationContext(), foorv.spu(""));
        // Cleared so isRunning reports false and a start command to a recreated instance runs the
        // start branch again.
        running = false;

        // Tears down what onCreate and the start branch set up, including the receiver and both
        // alarm kinds AlarmScheduler cancels here.
        locationHandler.disconnect();
        beaconScanner.stop();
        wifiScanner.stopMonitoring();
        idleModeReceiver.unregister(getApplicationContext());
        AlarmScheduler.cancelScanAlarm(getApplicationContext());
        AlarmScheduler.cancelWakeAlarm(getApplicationContext());
    }

    /**
     * Sorts the inventory into beacon, geofence and WiFi targets, hands them to the scanners and
     * starts monitoring on the first call.
     */
    private void handleNearbyInventory(List<NearbyInventory> inventory) {
        Logger.logDebug(foorv.spu(""));
        // Sorted before splitting, so each per-type list keeps the comparator's order; for
        // geofences this decides which 100 updateGeofences keeps.
        Collections.sort(inventory, new InventoryComparator());

        List<BeaconTarget> beaconTargets = new ArrayList<>();
        List<GeofenceTarget> newGeofenceTargets = new ArrayList<>();
        List<WiFiTarget> wifiTargets = new ArrayList<>();

        // A target whose constructor throws IllegalArgumentException is logged and skipped; BEACON
        // and EDDYSTONE both become BeaconTarget, and types without a case are dropped.
        for (NearbyInventory target : inventory) {
            switch (target.getType()) {
                case GEOFENCE:
                    try {
                        newGeofenceTargets.add(new GeofenceTarget(target));
                    } catch (IllegalArgumentException e) {
                        Logger.logWarningWithException(foorv.spu(""), e);
                    }
                    break;
                case WIFI:
                    try {
                        wifiTargets.add(new WiFiTarget(target));
                    } catch (IllegalArgumentException e) {
                        Logger.logWarningWithException(foorv.spu(""), e);
                    }
                    break;
                case BEACON:
                case EDDYSTONE:
                    try {
                        beaconTargets.add(new BeaconTarget(target));
                    } catch (IllegalArgumentException e) {
                        Logger.logWarningWithException(foorv.spu(""), e);
                    }
                    break;
            }
        }

        // Lists are passed even when empty.
        beaconScanner.updateTargets(beaconTargets);
        wifiScanner.updateTargets(wifiTargets);
        updateGeofences(newGeofenceTargets); // initiates a series of async geofence requests.

        ProximityUtils.showTextNotification(getApplicationContext(), foorv.spu(""));
        ProximityUtils.sendLocalBroadcast(getApplicationContext(), new Intent(foorv.spu("")));

        // The scanners start only after they have received their first target lists.
        if (!initialized) {
            initialized = true;
            beaconScanner.start();
            wifiScanner.startMonitoring();
        }
    }

    /**
     * Requests inventory for tracking.
     * <p>
     * The first call is invoked by {@link #fetchRemoteSettings()}'s success callback.
     *
     * @param forced when true, bypass the minimum call interval of one minute.
     */
    private void fetchNearbyInventory(final boolean forced) {
        // Example: last success 45 s ago and unforced, so the warning logs 45 and nothing is
        // fetched; no alarm is scheduled from this path.
        long runtimeMillis = System.currentTimeMillis() - lastUpdateTime;
        if (!forced && runtimeMillis < 60000L) {
            Logger.logWarning(foorv.spu("")
                    + runtimeMillis / 1000 + foorv.spu(""));
        } else {
            // Fetch inventory and use location with nearby targets in API response.
            final Location location = locationHandler.getLastKnownLocation();
            apiClient.fetchNearbyInventory(location, buildStateBundle(), new RequestCallback<NearbyInventoryResponse>() {
                @Override
                public void onSuccess(NearbyInventoryResponse nearbyInventoryResponse) {
                    Logger.logDebug(foorv.spu("") + nearbyInventoryResponse);
                    // Updated only on success, so a failed fetch does not start the one-minute
                    // window.
                    lastUpdateTime = System.currentTimeMillis();
                    lastLocation = location;
                    thresholdMeters = nearbyInventoryResponse.getThresholdMeters();
                    intervalMillis = nearbyInventoryResponse.getIntervalSeconds() != null ?
                            nearbyInventoryResponse.getIntervalSeconds().longValue() * 1000L : null;
                    // Targets are applied before the next alarm is scheduled from the same
                    // response.
                    handleNearbyInventory(nearbyInventoryResponse.getInventory());

                    long nextAlarmDelay = (intervalMillis == null || intervalMillis <= 0) ?
                            ProximityConfig.getInstance(getApplicationContext()).getIntervalMs() : intervalMillis;
                    AlarmScheduler.scheduleDelayedAlarm(getApplicationContext(), nextAlarmDelay);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logger.logErrorWithException(foorv.spu(""), throwable);
                    ProximityUtils.showTextNotification(getApplicationContext(),
                            foorv.spu(""));

                    // On failure, retry after the server interval, capped at five minutes.
                    long nextAlarmDelay = (intervalMillis != null && intervalMillis > 0 && intervalMillis < 300_000) ? intervalMillis : 300_000;
                    // Examples: 90000 is used as is; 600000, zero or null all give 300000.
                    AlarmScheduler.scheduleDelayedAlarm(getApplicationContext(), nextAlarmDelay);
                }
            });
        }
    }

    private void fetchRemoteSettings() {
        final Location location = locationHandler.getLastKnownLocation();
        // Settings are fetched with the same location and scanner state as inventory requests.
        apiClient.fetchSettings(location, buildStateBundle(), new RequestCallback<RemoteSettingsResponse>() {

            @Override
            public void onSuccess(RemoteSettingsResponse remoteSettingsResponse) {
                Logger.logDebug(foorv.spu("") + remoteSettingsResponse);
                ProximityUtils.showTextNotification(getApplicationContext(),
                        foorv.spu(""));

                // Config is updated first, so the inventory fallback interval and the settings
                // alarm below read the new values.
                ProximityConfig.getInstance(getApplicationContext()).updateFromResponse(remoteSettingsResponse);
                Logger.applyRemoteSettings(getApplicationContext(), remoteSettingsResponse);
                fetchNearbyInventory(true);
                AlarmScheduler.scheduleAlarm(getApplicationContext(),
                        ProximityConfig.getInstance(getApplicationContext()).getSettingsIntervalMs());
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.logErrorWithException(foorv.spu(""), throwable);
                ProximityUtils.showTextNotification(getApplicationContext(),
                        foorv.spu(""));
                // On failure, settings are retried after five minutes.
                AlarmScheduler.scheduleAlarm(getApplicationContext(), 300_000);
            }
        });
    }

    /**
     * Replaces the monitored geofence set.
     *
     * @param newGeofenceTargets collection to replace prior targets. Only the first 100 entries are kept.
     */
    private void updateGeofences(List<GeofenceTarget> newGeofenceTargets) {
        // A subList view backed by the argument; e.g. 130 targets leave the first 100 stored and
        // registered.
        geofenceTargets = newGeofenceTargets.size() > 100 ?
                newGeofenceTargets.subList(0, 100) : newGeofenceTargets;
        TargetStorage.saveGeofenceTargets(getApplicationContext(), geofenceTargets);

        // The wake lock is held across the asynchronous remove-then-add chain and released when
        // the add completes or any step fails.
        int lockId = WakeLockManager.getInstance().acquireWakeLock(getApplicationContext());
        GeofenceRequestListener listener = new GeofenceRequestListener() {
            @Override
            public void onRequestComplete(GeofenceRequester.RequestType requestType) {
                Logger.logDebug(foorv.spu("") + requestType + foorv.spu(""));
                if (requestType == GeofenceRequester.RequestType.REMOVE_ALL) { // intended to be chained calls.
                    // The listener passes itself, so the add's completion returns here with
                    // another type and releases the lock; geofenceTargets is read at callback
                    // time, so a newer set replaces an older one.
                    ProximityUtils.addGeofences(getApplicationContext(),
                            ProximityUtils.toGeofences(geofenceTargets), this);
                } else {
                    WakeLockManager.getInstance().releaseWakeLock(lockId);
                }
            }

            @Override
            public void onRequestFailed(GeofenceRequester.RequestType requestType, Exception e) {
                Logger.logErrorWithException(foorv.spu("") + requestType + foorv.spu(""), e);
                WakeLockManager.getInstance().releaseWakeLock(lockId);
            }
        };
        // The chain begins by removing all geofences.
        ProximityUtils.removeAllGeofences(getApplicationContext(), listener);
    }

    private void shutdown() {
        // Only requests the stop; the teardown happens in onDestroy.
        stopSelf();
    }

    private void pushToVault(String externalId) {
        // The outcome is reported by local broadcast; on failure the error extra carries
        // throwable.toString().
        apiClient.pushToVault(externalId, new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.logDebug(foorv.spu(""));
                ProximityUtils.sendLocalBroadcast(getApplicationContext(), new Intent(foorv.spu("")));
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.logErrorWithException(foorv.spu(""), throwable);
                Intent intent = new Intent(foorv.spu(""));
                intent.putExtra(foorv.spu(""), throwable.toString());
                ProximityUtils.sendLocalBroadcast(getApplicationContext(), intent);
            }
        });
    }

    private void trackTap(String eventType, String targetType, String targetId, String targetName) {
        // Uses the same location and scanner state as other reports, and broadcasts success or the
        // failure text the same way pushToVault does.
        apiClient.trackEvent(locationHandler.getLastKnownLocation(), eventType, targetType, targetId, targetName, buildStateBundle(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.logDebug(foorv.spu(""));
                ProximityUtils.sendLocalBroadcast(getApplicationContext(), new Intent(foorv.spu("")));
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.logErrorWithException(foorv.spu(""), throwable);
                Intent intent = new Intent(foorv.spu(""));
                intent.putExtra(foorv.spu(""), throwable.toString());
                ProximityUtils.sendLocalBroadcast(getApplicationContext(), intent);
            }
        });
    }

    /**
     * Builds the scanner state passed along with API requests.
     */
    private Bundle buildStateBundle() {
        // Scanner readiness and WiFi state are attached to every API request built by this
        // service.
        Bundle result = new Bundle();
        result.putBoolean(foorv.spu(""), beaconScanner.isReady());
        result.putBoolean(foorv.spu(""), wifiScanner.isWifiEnabled());
        return result;
    }

    private void dispatchGeofenceEventById(EventType eventType, long geofenceId) {
        // Only the first target with a matching id is dispatched; an unknown id does nothing.
        if (geofenceTargets == null) return;
        for (GeofenceTarget geofenceTarget : geofenceTargets) {
            if (geofenceTarget.getId() == geofenceId) {
                onGeofenceEvent(eventType, geofenceTarget);
                return;
            }
        }
    }

    /**
     * Logs the current device idle mode when the registered broadcast arrives.
     */
    class IdleModeReceiver extends BroadcastReceiver {

        /**
         * Guards against registering twice or unregistering a receiver that was never registered,
         * which Android rejects with IllegalArgumentException.
         */
        private boolean registered = false;

        public void register(Context context) {
            // Registers only on API 23 and above.
            if (!registered && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                registered = true;
                context.registerReceiver(this, new IntentFilter(foorv.spu("")));
            }
        }

        public void unregister(Context context) {
            if (registered) {
                registered = false;
                context.unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = (intent != null) ? intent.getAction() : null;
            // The version is checked again because isDeviceIdleMode exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && foorv.spu("").equals(action)) {
                PowerManager powerManager = (PowerManager) context.getSystemService(foorv.spu(""));
                boolean idleMode = powerManager.isDeviceIdleMode();
                Logger.logDebug(foorv.spu("") + (idleMode ? foorv.spu("") : foorv.spu("")));
                // getApplicationContext here is the enclosing service's, since this inner class is
                // not static.
                ProximityUtils.showTextNotification(getApplicationContext(),
                        foorv.spu("") + (idleMode ? foorv.spu("") : foorv.spu("")));
            }
        }
    }
}
