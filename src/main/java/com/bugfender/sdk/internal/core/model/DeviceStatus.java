/*
 * Immutable result of a device status lookup: a status string and the device's id.
 */
package com.bugfender.sdk.internal.core.model;

public class DeviceStatus {

    private final String status;
    private final long deviceId;

    private DeviceStatus(String status, long deviceId) {
        this.status = status;
        this.deviceId = deviceId;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static DeviceStatus create(String status, long deviceId) {
        return new DeviceStatus(status, deviceId);
    }

    public String getStatus() {
        return status;
    }

    public long getDeviceId() {
        return deviceId;
    }
}
