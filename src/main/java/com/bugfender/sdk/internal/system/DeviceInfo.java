/*
 * Gathers device and app facts for the logging core. It reads package version data, battery
 * charge, locale, time zone, screen orientation and build fields. Memory and uptime values are
 * taken from the supplied DeviceContext. The install id is stored in the supplied
 * SharedPreferences, so it stays the same across calls and launches. Only the context is checked
 * for null, so the clock and preferences must be non-null before any method that uses them is
 * called.
 */
package com.bugfender.sdk.internal.system;

import static com.bugfender.sdk.internal.core.util.ArgumentChecks.checkNotNull;

import app.bootstrap.StringCipher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bugfender.sdk.internal.core.util.device.DeviceInfoProvider;
import com.bugfender.sdk.internal.memory.DeviceContext;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo implements DeviceInfoProvider {
    private static final String EMPTY_STRING = ("");

    private final Context context;
    private final SharedPreferences preferences;
    private final DeviceContext clock;

    /**
     * @param context anything, activity, services, etc
     */
    public DeviceInfo(final Context context, final DeviceContext clock, final SharedPreferences preferences) {
        checkNotNull(context, StringCipher.decode(""));
        this.preferences = preferences;
        this.clock = clock;
        this.context = context;
    }

    /**
     * Looks up this app's own package with no extra flags; it throws NameNotFoundException if the
     * package manager cannot find it.
     */
    private PackageInfo getPackageInfo2() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    @Override
    @Deprecated
    public String getVersion() {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Joins the version name and the version code with a decoded separator; if the package
            // lookup fails, a decoded fallback string is returned instead.
            return packageInfo.versionName + StringCipher.decode("") + packageInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            return StringCipher.decode("");
        }
    }

    @Override
    public String getVersionName() {
        String versionName;
        try {
            // String.valueOf turns a null versionName into the text "null" rather than returning
            // null.
            versionName = String.valueOf(getPackageInfo2().versionName);
        } catch (final PackageManager.NameNotFoundException e) {
            versionName = String.valueOf(StringCipher.decode(""));
        }
        return versionName;
    }

    @Override
    public String getVersionCode() {
        String versionCode;
        try {
            versionCode = String.valueOf(getPackageInfo2().versionCode);
        } catch (final PackageManager.NameNotFoundException e) {
            // On lookup failure a fixed number is returned as text in place of the real code.
            versionCode = String.valueOf(20160926);
        }
        return versionCode;
    }

    @Override
    public float getBatteryLevel() {
        // This value is returned unchanged when the battery broadcast or either of its extras is
        // missing.
        float batteryLevel = 50f;
        // Registering a null receiver does not subscribe to anything; it just returns the last
        // sticky battery broadcast, or null if there is none.
        final Intent batteryIntent = this.context.registerReceiver(null, new IntentFilter(StringCipher.decode("")));

        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(StringCipher.decode(""), -1);
            int scale = batteryIntent.getIntExtra(StringCipher.decode(""), -1);

            //Only use the level when both extras are present
            if (level != -1 && scale != -1) {
                // The float cast avoids integer division: level 45 with scale 100 gives 0.45,
                // where int division would give 0.
                batteryLevel = level / (float) scale;
            }
        }

        return batteryLevel;
    }

    @Override
    public String getInstallId() {

        // A null result means no id has been stored yet, so one is generated.
        String installId = preferences.getString(StringCipher.decode(""), null);

        if (installId == null) {
            installId = UUID.randomUUID().toString();
            final SharedPreferences.Editor preferencesEditor = preferences.edit();

            preferencesEditor.putString(StringCipher.decode(""), installId);
            // commit() writes synchronously, so the new id is saved before it is returned and
            // later calls read the same value.
            preferencesEditor.commit();
        }

        return installId;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getLanguage() {
        // Returns the language's display name in the default locale, such as "English", not a
        // language code.
        return Locale.getDefault().getDisplayLanguage();
    }

    @Override
    public int getOrientation() {
        // Returns the Configuration orientation constant as an int, not a string.
        return context.getResources().getConfiguration().orientation;
    }

    @Override
    public String getTimeZone() {
        // The short standard-time name of the default zone, with daylight saving time not applied.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    @Override
    public long getUptime() {
        // Uptime and both memory figures below are taken from the DeviceContext passed to the
        // constructor.
        return clock.getUptime();
    }

    @Override
    public long getTotalMemory() {
        return clock.getTotalMemory();
    }

    @Override
    public long getAvailableMemory() {
        return clock.getAvailableMemory();
    }

    @Override
    public String getPlatform() {
        // A fixed decoded string, the same on every call.
        return StringCipher.decode("");
    }

    @Override
    public String getOsVersion() {
        // The user-visible Android release string from the build.
        return Build.VERSION.RELEASE;
    }
}
