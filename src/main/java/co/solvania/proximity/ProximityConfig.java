/*
 * Process-wide settings tied to an application context. getInstance replaces the stored instance
 * when it is given a different application context, which drops any interval set from a reply. The
 * identifier and secret are read from TargetStorage on every call. The inventory interval starts
 * at five minutes and changes only through updateFromResponse; the other delays and flags are
 * constants.
 */
package co.solvania.proximity;

import android.content.Context;

/**
 * Settings of the library: the API identifier and secret that TargetStorage keeps, and the
 * intervals, of which the remote settings reply sets the inventory interval.
 */
class ProximityConfig {

    private static ProximityConfig instance;

    private final Context context;
    /**
     * 5 * 60 * 1000 = 300000 ms, used until a settings reply names another interval.
     */
    private long intervalMs = 5 * 60 * 1000L;

    private ProximityConfig(Context context) {
        this.context = context;
    }

    /**
     * @return the settings of the application that the given context belongs to
     */
    public static synchronized ProximityConfig getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Compares application contexts, so calls made from different activities of one app share
        // one instance.
        if (instance == null || instance.context != applicationContext) {
            instance = new ProximityConfig(applicationContext);
        }
        return instance;
    }

    public String getIdentifier() {
        return TargetStorage.loadApiId(context);
    }

    public String getSecret() {
        return TargetStorage.loadApiSecret(context);
    }

    public void updateFromResponse(RemoteSettingsResponse response) {
        // A null interval keeps the current value. Example: a reply of 120 seconds gives 120000
        // ms; multiplying by a long literal makes the product a long.
        if (response.getInventoryIntervalSeconds() != null) {
            intervalMs = response.getInventoryIntervalSeconds() * 1000L;
        }
    }

    /** Delay to the next inventory fetch when its reply names none. */
    public long getIntervalMs() {
        return intervalMs;
    }

    /** Delay to the next settings fetch after a successful one. */
    public long getSettingsIntervalMs() {
        // One hour, 3600000 ms.
        return 60 * 60 * 1000L;
    }

    /** Delay of the default alarm, re-armed with each location. */
    public long getDefaultAlarmDelayMs() {
        // One minute, 60000 ms.
        return 60 * 1000L;
    }

    /** Length of a BLE scan window. */
    public long getScanWindowMs() {
        // A 10 s window followed by a 50 s pause gives one scan cycle per minute.
        return 10 * 1000L;
    }

    /** Pause between two BLE scan windows. */
    public long getScanPauseMs() {
        return 50 * 1000L;
    }

    public boolean isDebugLoggingEnabled() {
        // Constant false; no setting changes it.
        return false;
    }

    public boolean isDiagnosticsEnabled() {
        return false;
    }
}
