/*
 * Keeps partial wake locks keyed by integer id, so one caller can take a lock and another can
 * later release it by that id. Ids start at 1 and 0 means no lock was taken: that happens when the
 * permission is missing or the device is not idle. Every lock also times out on its own after 60
 * seconds. The map and the id counter are guarded by synchronizing on the map.
 */
package co.solvania.proximity;

import bootstrap.Strings;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Handles wake locks to be able to run in background
 */

class WakeLockManager {

    private static WakeLockManager instance;

    private final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();
    private int nextLockId = 1;

    private WakeLockManager() {
    }

    public static WakeLockManager getInstance() {
        if (instance == null) {
            instance = new WakeLockManager();
        }
        return instance;
    }

    /**
     * Checks whether the device is neither in power save mode nor interactive
     */
    private boolean isDeviceIdle(PowerManager powerManager) {
        boolean powerSaveMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode();
        // Before Lollipop, power save mode counts as off, and the screen state stands in for
        // interactivity.
        boolean interactive = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? powerManager.isScreenOn() : powerManager.isInteractive();
        return !powerSaveMode && !interactive;
    }
    /**
     * Returns 0 without taking a lock if the permission is missing or the device is in use or in
     * power save mode.
     */
    public int acquireWakeLock(Context context) {
        int wakeLockId = 0;

        final String permission = Strings.text("");
        if (!ProximityUtils.hasPermission(context, permission)) {
            Logger.logError(Strings.text("") + permission);
            return wakeLockId;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Strings.text(""));

        if (!isDeviceIdle(powerManager)) {
            Logger.logDebugLocal(Strings.text(""));
            return wakeLockId;
        }

        // The id is read, incremented and stored in one synchronized block, so concurrent callers
        // never share an id.
        synchronized (wakeLocks) {
            wakeLockId = nextLockId;
            nextLockId++;

            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, String.valueOf(wakeLockId));
            //just to be safe, release the lock eventually
            wakeLock.acquire(60000L);
            wakeLocks.put(wakeLockId, wakeLock);

            Logger.logDebugLocal(Strings.text("") + wakeLockId + Strings.text("") + wakeLocks.size());
        }

        return wakeLockId;
    }

    /**
     * Unknown ids, including 0, are ignored.
     */
    public void releaseWakeLock(int wakeLockId) {
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(wakeLockId);
            if (wakeLock == null) {
                return;
            }

            wakeLocks.remove(wakeLockId);

            // The lock may already have expired through its timeout, so release is called only
            // while it is still held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
                Logger.logDebugLocal(Strings.text("") + wakeLockId + Strings.text("") + wakeLocks.size());
            }
            else {
                Logger.logDebugLocal(Strings.text("") + wakeLockId + Strings.text("") + wakeLocks.size());
            }
        }
    }
}
