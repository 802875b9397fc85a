/*
 * Device status reply filled by Gson: a status and a nested object holding the device id.
 */
package com.bugfender.sdk.internal.core.networking.dto.response;

public class DeviceStatusResponse {

    private String status;
    private IdResponse device;

    public String getStatus() {
        return status;
    }

    public IdResponse getDevice() {
        return device;
    }
}
