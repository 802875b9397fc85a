package com.bugfender.sdk.internal.core.mapper;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.networking.data.model.DeviceDescriptor;

import java.util.List;

public class ItemMapper implements Mapper<DeviceInfo, DeviceDescriptor> {

    @Override
    public DeviceDescriptor map(DeviceInfo value) {
        return new DeviceDescriptor(
                value.getDeviceId(),
                value.getDeviceModel(),
                value.getOsVersion()
        );
    }

    @Override
    public List<DeviceDescriptor> mapAll(List<DeviceInfo> values) {
        throw new UnsupportedOperationException(foorv.spu(""));
    }
}
