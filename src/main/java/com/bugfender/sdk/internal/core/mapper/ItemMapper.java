/*
 * Copies the id, model and OS version of a model DeviceInfo into the networking DeviceInfo of the
 * same simple name, which takes three values.
 */
package com.bugfender.sdk.internal.core.mapper;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.model.DeviceInfo;

import java.util.List;

public class ItemMapper implements Mapper<DeviceInfo, com.bugfender.sdk.internal.core.networking.model.DeviceInfo> {

    @Override
    public com.bugfender.sdk.internal.core.networking.model.DeviceInfo map(DeviceInfo value) {
        // The fully qualified name picks the networking class; the sdkVersion held by the model is
        // not passed on.
        return new com.bugfender.sdk.internal.core.networking.model.DeviceInfo(
                value.getDeviceId(),
                value.getDeviceModel(),
                value.getOsVersion()
        );
    }

    @Override
    public List<com.bugfender.sdk.internal.core.networking.model.DeviceInfo> mapAll(List<DeviceInfo> values) {
        // Mapping a list is unsupported and throws.
        throw new UnsupportedOperationException(foorv.spu(""));
    }
}
