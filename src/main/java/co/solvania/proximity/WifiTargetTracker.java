/*
 * Tracks stored Wi-Fi targets against the device's Wi-Fi state. A receiver registered by
 * startMonitoring turns system broadcasts into connect and disconnect calls and scan-result
 * passes. Each of these matches networks to targets by SSID plus BSSID, or by the nearest stored
 * coordinates when a target has no MAC. Entered IDs, the connected ID and learned BSSIDs are
 * loaded from TargetStorage, mirrored in fields and saved back after changes. Listener events are
 * posted through the handler with copies of targets, while enter and exit also schedule or cancel
 * a per-target alarm.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WifiTargetTracker {
    private Context context;
    private WifiManager wifiManager;
    private LocationHandler locationProvider;
    private BeaconEventListener listener;
    /**
     * Keyed by target id; updateTargets replaces the whole map rather than editing it.
     */
    private Map<Long, WiFiTarget> targets;
    /**
     * IDs currently counted as in range; an ID stays here until a scan pass no longer sees that
     * target.
     */
    private Set<Long> enteredIds;
    /**
     * ID of the target last reported as connected, or null; it is compared with a long, so it must
     * be null-checked before unboxing.
     */
    private Long connectedId;
    private WifiStateReceiver receiver;
    /**
     * Created on the constructing thread, so listener callbacks run on that thread's Looper, which
     * must exist when the tracker is built.
     */
    private Handler handler = new Handler();

    public WifiTargetTracker(Context context,
                             BeaconEventListener listener,
                             LocationHandler locationProvider) {
        this.context = context;
        this.listener = listener;
        this.locationProvider = locationProvider;

        this.wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode(""));
        // Loading state from storage lets entered and connected status survive a restart of the
        // tracker.
        this.targets = TargetStorage.loadWifiTargets(context);
        this.enteredIds = TargetStorage.loadEnteredWifiIds(context);
        this.connectedId = TargetStorage.getConnectedWifiId(context);
    }

    /**
     * Needs non-null ssid and mac, since both are dereferenced. An SSID match whose configured or
     * scanned MAC equals mac is returned at once. Otherwise, among same-SSID targets with no MAC
     * of either kind but with coordinates, the one nearest location wins. For example, two such
     * targets 40 m and 300 m away give the 40 m one. A null location or no qualifying target gives
     * null.
     */
    private WiFiTarget findTarget(String ssid, String mac, Location location) {
        WiFiTarget bestTarget = null;
        float minDist = Float.MAX_VALUE;

        for (WiFiTarget target : targets.values()) {
            if (ssid.equals(target.getSsid())) {
                if (mac.equals(target.getMac()) || mac.equals(target.getMacScanned())) {
                    return target;
                } else if (target.getMac() == null && target.getMacScanned() == null &&
                        target.getLatitude() != null && target.getLongitude() != null &&
                        location != null) {
                    float[] dist = new float[1];
                    Location.distanceBetween(location.getLatitude(),
                            location.getLongitude(),
                            target.getLatitude(),
                            target.getLongitude(),
                            dist);
                    if (minDist > dist[0]) {
                        minDist = dist[0];
                        bestTarget = target;
                    }
                }
            }
        }

        return bestTarget;
    }

    private void notifyListener(final EventType eventType, WiFiTarget target) {
        // Copying before posting means later changes, such as the exit path clearing the scanned
        // MAC, do not alter what the listener receives after this method returns.
        final WiFiTarget targetCopy = new WiFiTarget(target);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWiFiEvent(eventType, targetCopy);
            }
        });
    }

    private synchronized void onWifiConnected(String ssid, String mac) {
        Location location = locationProvider.getLastKnownLocation();
        WiFiTarget target = findTarget(ssid, mac, location);

        if (target != null) {
            long targetId = target.getId();

            // Learns the BSSID, so the next lookup for this target matches exactly instead of by
            // distance.
            if (!TextUtils.isEmpty(mac) && !mac.equals(target.getMacScanned())) {
                target.setMacScanned(mac);
                TargetStorage.saveWifiTargets(context, targets);
            }

            // A repeated connect for the already connected target only logs, so no duplicate
            // WIFI_CONNECT is sent.
            if (connectedId != null && connectedId == targetId) {
                Logger.logDebug(StringDecoder.decode("") +
                        ssid + StringDecoder.decode(""));
                return;
            }

            // Connecting to a target not yet entered counts as entering it, so WIFI_ENTER is
            // posted before WIFI_CONNECT. If a scan pass already entered it, only WIFI_CONNECT
            // follows.
            if (!enteredIds.contains(targetId)) {
                enteredIds.add(targetId);

                TargetStorage.saveEnteredWifiIds(context, enteredIds);
                Logger.logDebug(StringDecoder.decode("") + target);
                notifyListener(EventType.WIFI_ENTER, target);
                AlarmScheduler.scheduleWifiAlarm(context, target);
            }

            connectedId = targetId;
            TargetStorage.setConnectedWifiId(context, connectedId);

            Logger.logDebug(StringDecoder.decode("") + target);
            notifyListener(EventType.WIFI_CONNECT, target);
        }
    }

    private WiFiTarget findTargetById(long id) {
        return targets.get(id);
    }

    /**
     * Only the target recorded as connected gets WIFI_DISCONNECT. enteredIds is left alone, so an
     * exit is reported only by a later scan pass.
     */
    private synchronized void onWifiDisconnected(String ssid, String mac) {
        Location location = locationProvider.getLastKnownLocation();
        WiFiTarget target = findTarget(ssid, mac, location);

        if (target != null) {
            long targetId = target.getId();

            if (!TextUtils.isEmpty(mac) && !mac.equals(target.getMacScanned())) {
                target.setMacScanned(mac);
                TargetStorage.saveWifiTargets(context, targets);
            }

            if (connectedId != null && connectedId == targetId) {
                connectedId = null;
                TargetStorage.setConnectedWifiId(context, null);
                Logger.logDebug(StringDecoder.decode("") + target);
                notifyListener(EventType.WIFI_DISCONNECT, target);
            } else {
                Logger.logDebug(StringDecoder.decode("") + ssid +
                        StringDecoder.decode(""));
            }
        }
    }

    /**
     * Calls results.size() before any check, so results must not be null; the sort also reorders
     * the caller's list.
     */
    private synchronized void processScanResults(List<ScanResult> results) {
        Logger.logDebug(StringDecoder.decode("") + results.size() +
                StringDecoder.decode(""));

        // With no targets, the pass only logs, leaving stored state untouched.
        if (targets.size() > 0) {
            Location location = locationProvider.getLastKnownLocation();
            boolean enteredMapChanged = false;
            boolean targetsChanged = false;

            // The copy starts with every entered ID, and each target seen in this scan is removed
            // from it. Whatever remains afterwards has dropped out of range.
            Set<Long> enteredIdsCopy = new HashSet<>(enteredIds);
            // Strongest signal first. For a target without a configured MAC, the first matching
            // result stores its BSSID as the scanned MAC. After that, weaker BSSIDs with the same
            // SSID no longer match that target, so the strongest access point is the one bound.
            Collections.sort(results, new Comparator<ScanResult>() {
                private int compareByLevel(ScanResult object1, ScanResult object2) {
                    if (object1.level > object2.level) {
                        return -1;
                    } else if (object1.level < object2.level) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public int compare(ScanResult lhs, ScanResult rhs) {
                    return compareByLevel(lhs, rhs);
                }
            });

            for (ScanResult result : results) {
                WiFiTarget target = findTarget(result.SSID, result.BSSID, location);
                if (target != null) {
                    long targetId = target.getId();

                    String bssid = result.BSSID;
                    if (!TextUtils.isEmpty(bssid) && !bssid.equals(target.getMacScanned())) {
                        target.setMacScanned(bssid);
                        targetsChanged = true;
                    }

                    // A target seen again keeps its entered state and only leaves the exit
                    // candidates; a newly seen one is entered and gets its alarm.
                    if (enteredIds.contains(targetId)) {
                        enteredIdsCopy.remove(targetId);
                    } else {
                        enteredIds.add(targetId);
                        enteredMapChanged = true;

                        Logger.logDebug(StringDecoder.decode("") + target);
                        notifyListener(EventType.WIFI_ENTER, target);
                        AlarmScheduler.scheduleWifiAlarm(context, target);
                    }
                }
            }

            // Each leftover ID is dropped even if its target no longer exists; for an existing
            // target, WIFI_EXIT is posted and the alarm is cancelled.
            for (long id : enteredIdsCopy) {
                enteredIds.remove(id);
                enteredMapChanged = true;

                WiFiTarget target = findTargetById(id);
                if (target != null) {
                    Logger.logDebug(StringDecoder.decode("") + target);
                    notifyListener(EventType.WIFI_EXIT, target);

                    // Clearing the learned BSSID lets the target be matched by location again the
                    // next time its SSID appears.
                    target.setMacScanned(null);
                    targetsChanged = true;
                    AlarmScheduler.cancelWifiAlarm(context, target);
                }
            }

            // Storage is written at most once per flag per pass, and only when something changed.
            if (targetsChanged) {
                TargetStorage.saveWifiTargets(context, targets);
            }

            if (enteredMapChanged) {
                TargetStorage.saveEnteredWifiIds(context, enteredIds);
            }
        }
    }

    /**
     * WIFI_DWELL is posted only while the target still exists and is still entered; a stale or
     * exited ID is ignored.
     */
    public synchronized void onTargetDwell(long id) {
        WiFiTarget target = findTargetById(id);
        if (target != null && enteredIds.contains(target.getId())) {
            Logger.logDebug(StringDecoder.decode("") + target);
            notifyListener(EventType.WIFI_DWELL, target);
        }
    }

    public synchronized void updateTargets(List<WiFiTarget> newTargets) {
        // A null or empty list forgets every target along with the entered and connected state.
        if (newTargets == null || newTargets.size() == 0) {
            targets.clear();
            enteredIds.clear();
            connectedId = null;
        } else {
            Map<Long, WiFiTarget> newTargetMap = new HashMap<>();
            Set<Long> newEnteredIds = new HashSet<>();

            // Each incoming target inherits the scanned BSSID learned for the same ID. Entered
            // status carries over only for IDs that are still present, so removed targets silently
            // stop being entered.
            for (WiFiTarget target : newTargets) {
                long id = target.getId();
                if (targets.containsKey(id)) {
                    target.setMacScanned(targets.get(id).getMacScanned());
                }

                if (enteredIds.contains(id)) {
                    newEnteredIds.add(target.getId());
                }

                newTargetMap.put(id, target);
            }

            // The incoming target objects themselves are stored, so later setMacScanned calls
            // change those instances.
            targets = newTargetMap;
            enteredIds = newEnteredIds;

            // A connected ID whose target was removed is dropped, so a later connect to it is not
            // treated as a duplicate.
            if (connectedId != null && findTargetById(connectedId) == null) {
                connectedId = null;
            }
        }

        // All three pieces of state are saved on every call, including after clearing.
        TargetStorage.saveWifiTargets(context, targets);
        TargetStorage.saveEnteredWifiIds(context, enteredIds);
        TargetStorage.setConnectedWifiId(context, connectedId);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void startMonitoring() {
        // Calling it again while registered only logs. Without the required permission nothing is
        // registered and the permission name is logged.
        if (receiver == null) {
            String permission = StringDecoder.decode("");
            if (ProximityUtils.hasPermission(context, permission)) {
                Logger.logDebug(StringDecoder.decode(""));
                receiver = new WifiStateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecoder.decode(""));
                filter.addAction(StringDecoder.decode(""));
                // The receiver listens for two actions: one triggers a scan-result pass, the other
                // carries NetworkInfo for connect and disconnect.
                context.registerReceiver(receiver, filter);
            } else {
                Logger.logError(StringDecoder.decode("") +
                        permission);
            }
        } else {
            Logger.logDebug(StringDecoder.decode(""));
        }
    }

    public void stopMonitoring() {
        if (receiver != null) {
            Logger.logDebug(StringDecoder.decode(""));
            context.unregisterReceiver(receiver);
            // Clearing the field lets startMonitoring register a fresh receiver later.
            receiver = null;
        } else {
            Logger.logDebug(StringDecoder.decode(""));
        }
    }

    /**
     * Keeps the last reported ssid, bssid and lastState between broadcasts. lastState changes only
     * when a connect or disconnect is actually reported.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        private String ssid;
        private String bssid;
        private NetworkInfo.State lastState = NetworkInfo.State.UNKNOWN;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;

            if (StringDecoder.decode("").equals(action)) {
                String newSsid = wifiManager.getConnectionInfo().getSSID().replace(StringDecoder.decode(""), StringDecoder.decode(""));
                String newBssid = wifiManager.getConnectionInfo().getBSSID();

                // While connected, a different network showing up here without a disconnect
                // broadcast means the old one was left and another one was joined.
                if (lastState == NetworkInfo.State.CONNECTED &&
                        !newSsid.equals(StringDecoder.decode("")) &&
                        newBssid != null &&
                        (!newSsid.equals(ssid) || !newBssid.equals(bssid))) {
                    Logger.logDebug(StringDecoder.decode("") +
                            wifiManager.getConnectionInfo());

                    // Report about WiFi that was not disconnected and left focus
                    onWifiDisconnected(ssid, bssid);
                    // Running the scan pass between the old disconnect and the new connect settles
                    // enters and exits first. If the scan already entered the new target,
                    // onWifiConnected sends only WIFI_CONNECT.
                    processScanResults(wifiManager.getScanResults());
                    // Report about new WiFi
                    ssid = newSsid;
                    bssid = newBssid;
                    onWifiConnected(ssid, bssid);

                } else {
                    processScanResults(wifiManager.getScanResults());
                }

            } else if (StringDecoder.decode("").equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(StringDecoder.decode(""));

                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkInfo.State state = networkInfo.getState();

                    // Intermediate states never update lastState, so each of their broadcasts
                    // passes this check but reports nothing.
                    if (state != lastState) {
                        Logger.logDebug(StringDecoder.decode("") + state +
                                StringDecoder.decode("") +
                                wifiManager.getConnectionInfo());

                        String newSsid = wifiManager.getConnectionInfo().getSSID().replace(StringDecoder.decode(""), StringDecoder.decode(""));
                        String newBssid = wifiManager.getConnectionInfo().getBSSID();

                        // Report about WiFi connect
                        if (state == NetworkInfo.State.CONNECTED &&
                                !newSsid.equals(StringDecoder.decode("")) &&
                                newBssid != null) {
                            // lastState is set only when connection info has a usable SSID and
                            // BSSID; otherwise a later CONNECTED broadcast is tried again.
                            lastState = state;
                            ssid = newSsid;
                            bssid = newBssid;
                            onWifiConnected(ssid, bssid);
                        }

                        // Report about WiFi disconnect
                        if (state == NetworkInfo.State.DISCONNECTED &&
                                ssid != null && bssid != null) {
                            lastState = state;
                            onWifiDisconnected(ssid, bssid);
                        }
                    }
                }
            }
        }
    }
}
