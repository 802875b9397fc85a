/*
 * Interface through which device and app facts are read: version name and code, battery, install
 * id, hardware, language, orientation, time zone, uptime, memory, platform and OS version.
 */
package com.bugfender.sdk.internal.core.util.device;

public interface DeviceInfoProvider {

    @Deprecated
    String getVersion();

    String getVersionName();

    String getVersionCode();

    float getBatteryLevel();

    String getInstallId();

    String getManufacturer();

    String getModel();

    String getLanguage();

    int getOrientation();

    String getTimeZone();

    long getUptime();

    long getTotalMemory();

    long getAvailableMemory();

    String getPlatform();

    String getOsVersion();
}
