/*
 * Holds a device id, model, OS version and SDK version as immutable strings. Each one is checked
 * with ArgumentChecks.checkNotNull before any field is assigned.
 */
package com.bugfender.sdk.internal.core.model;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.util.ArgumentChecks;

public class DeviceInfo {

    private String deviceId;
    private String deviceModel;
    private String osVersion;
    private String sdkVersion;

    public DeviceInfo(String deviceId, String deviceModel, String osVersion, String sdkVersion) {
        // Validation runs first, so an object with a rejected null value never has its fields set.
        validate(deviceId, deviceModel, osVersion, sdkVersion);
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Static factory equivalent to the constructor and subject to the same checks.
     */
    public static DeviceInfo of(String deviceId, String deviceModel, String osVersion, String sdkVersion) {
        return new DeviceInfo(deviceId, deviceModel, osVersion, sdkVersion);
    }

    /**
     * Fields are checked in declaration order, so with several nulls the first one, starting from
     * deviceId, is reported.
     */
    private void validate(String deviceId, String deviceModel, String osVersion, String sdkVersion) {
        ArgumentChecks.checkNotNull(deviceId, foorv.spu(""));
        ArgumentChecks.checkNotNull(deviceModel,
                foorv.spu(""));
        ArgumentChecks.checkNotNull(osVersion,
                foorv.spu(""));
        ArgumentChecks.checkNotNull(sdkVersion,
                foorv.spu(""));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
