/*
 * Asks the remote API for the device status using the stored app key and the given device info,
 * then stores the returned status and device id as strings in the key-value store.
 */
package com.bugfender.sdk.internal.core.task.jobs.device;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.DeviceStatus;
import com.bugfender.sdk.internal.core.networking.RemoteApi;
import com.bugfender.sdk.internal.core.prefs.KeyValueStore;

import java.util.concurrent.Callable;

public class DeviceInfoSaveTask implements Callable {

    private final RemoteApi api;
    private final KeyValueStore<String> keyValueStore;
    private final DeviceInfo deviceInfo;

    public DeviceInfoSaveTask(RemoteApi api, KeyValueStore<String> keyValueStore, DeviceInfo deviceInfo) {
        this.api = api;
        this.keyValueStore = keyValueStore;
        this.deviceInfo = deviceInfo;
    }

    public Boolean execute() throws Exception {
        String appKey = keyValueStore.getString(StringDecoder.decode(""));
        DeviceStatus status = api.getDeviceStatus(appKey, deviceInfo);
        // Both writes must succeed for a true result; when the status write returns false, the &&
        // skips the device id write, and the device id is turned into text with String.valueOf
        // before storing.
        return keyValueStore.writeString(StringDecoder.decode(""), status.getStatus())
                && keyValueStore.writeString(StringDecoder.decode(""), String.valueOf(status.getDeviceId()));
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
