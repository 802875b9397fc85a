/*
 * Blocking calls to the server; each fails with ApiCallException, so callers handle a single
 * checked type.
 */
package com.bugfender.sdk.internal.core.networking;

import com.bugfender.sdk.internal.core.error.exception.ApiCallException;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.DeviceStatus;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.model.Entry;

import java.util.List;

public interface RemoteApi {

    long createDocument(Document document) throws ApiCallException;

    DeviceStatus getDeviceStatus(String appKey, DeviceInfo deviceInfo) throws ApiCallException;

    /**
     * Logs are sent under one session id, so each batch belongs to one session.
     */
    boolean sendLogs(long sessionId, List<LogEntry> logEntries) throws ApiCallException;

    boolean sendEntry(Entry entry) throws ApiCallException;

    /**
     * Sends both an app key and a device key along with the key and value pair.
     */
    boolean updateDeviceKeyValue(String appKey, String deviceKey, String key, String value)
            throws ApiCallException;
}
