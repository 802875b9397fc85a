/*
 * Sends the device model, OS version and SDK version to the remote API as three values for one
 * device key, using the app key read from the key-value store; call returns the Boolean from
 * execute.
 */
package com.bugfender.sdk.internal.core.task.jobs.device;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.networking.RemoteApi;
import com.bugfender.sdk.internal.core.prefs.KeyValueStore;

import java.util.concurrent.Callable;

public class DeviceInfoKeyTask implements Callable {

    private final KeyValueStore<String> keyValueStore;
    private final RemoteApi api;
    private final DeviceInfo deviceInfo;
    private final String deviceKey;

    public DeviceInfoKeyTask(KeyValueStore<String> keyValueStore, RemoteApi api, DeviceInfo deviceInfo,
                             String deviceKey) {
        this.keyValueStore = keyValueStore;
        this.api = api;
        this.deviceInfo = deviceInfo;
        this.deviceKey = deviceKey;
    }

    public Boolean execute() throws Exception {
        String appKey = keyValueStore.getString(StringDecoder.decode(""));
        // The && chain stops at the first update that returns false, so the later values are not
        // sent and the task returns false; an exception from any update propagates out of call.
        return api.updateDeviceKeyValue(appKey, deviceKey, StringDecoder.decode(""), deviceInfo.getDeviceModel())
                && api.updateDeviceKeyValue(appKey, deviceKey, StringDecoder.decode(""), deviceInfo.getOsVersion())
                && api.updateDeviceKeyValue(appKey, deviceKey, StringDecoder.decode(""), deviceInfo.getSdkVersion());
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
