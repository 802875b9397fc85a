/*
 * Network job that asks the server for the device's status and returns the resulting DeviceStatus
 * as the task result.
 */
package com.bugfender.sdk.internal.core.task.jobs;

import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.DeviceStatus;
import com.bugfender.sdk.internal.core.networking.RemoteApi;

import java.util.concurrent.Callable;

public class DeviceInfoTask implements Callable {

    private final RemoteApi api;
    private final DeviceInfo deviceInfo;

    public DeviceInfoTask(RemoteApi api, DeviceInfo deviceInfo) {
        this.api = api;
        this.deviceInfo = deviceInfo;
    }

    public DeviceStatus execute() throws Exception {
        // Any ApiCallException leaves through call, so a future that runs this task reports it as
        // ExecutionException.
        return api.getDeviceStatus(null, deviceInfo);
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
