/*
 * Turns each RemoteApi call into a synchronous BFApiService request. Each method first converts
 * its domain arguments into a request object, using one of the injected mappers or a static
 * factory. It then calls the service and returns either the server's answer or true. A
 * RetrofitError from the service goes through RetrofitErrorMapper, is logged when it maps to an
 * ApiException, and is rethrown wrapped in an ApiCallException. Callers therefore see failure only
 * as that checked exception, never as a false return.
 */
package com.bugfender.sdk.internal.core.networking;

import app.bootstrap.foorv;

import android.util.Log;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.internal.core.error.ErrorResult;
import com.bugfender.sdk.internal.core.errors.network.ApiException;
import com.bugfender.sdk.internal.core.error.exception.ApiCallException;
import com.bugfender.sdk.internal.core.error.converter.ErrorConverter;
import com.bugfender.sdk.internal.core.error.converter.RetrofitErrorMapper;
import com.bugfender.sdk.internal.core.util.ArgumentChecks;
import com.bugfender.sdk.internal.core.mapper.ItemMapper;
import com.bugfender.sdk.internal.core.mapper.EventMapper;
import com.bugfender.sdk.internal.core.mapper.LogMapper;
import com.bugfender.sdk.internal.core.mapper.RecordMapper;
import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.DeviceStatus;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.model.Entry;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.networking.config.ApiConfig;
import com.bugfender.sdk.internal.core.networking.model.AppRegistration;
import com.bugfender.sdk.internal.core.networking.model.KeyValueRequest;
import com.bugfender.sdk.internal.core.networking.model.LogsRequest;
import com.bugfender.sdk.internal.core.networking.model.LogRequest;
import com.bugfender.sdk.internal.core.networking.dto.response.DeviceStatusResponse;
import com.bugfender.sdk.internal.core.networking.service.BFApiService;

import java.util.List;

import retrofit.RetrofitError;

public class RetrofitBugfenderApi implements RemoteApi {

    /**
     * Logs are tagged with the public Bugfender class's simple name, not this class's, so they
     * show under the SDK's name in logcat.
     */
    private static final String TAG = Bugfender.class.getSimpleName();

    /**
     * Created inside the constructor rather than injected, so every instance turns RetrofitError
     * into ErrorResult the same way.
     */
    private final ErrorConverter<RetrofitError> errorConverter;
    private final BFApiService service;
    private final RecordMapper sessionMapper;
    private final LogMapper logMapper;
    private final EventMapper issueMapper;
    private final ItemMapper deviceInfoMapper;

    public RetrofitBugfenderApi(ApiConfig apiConfig, RecordMapper sessionMapper,
                                LogMapper logMapper, EventMapper issueMapper,
                                ItemMapper deviceInfoMapper) {
        // Fails fast before any field is assigned, so a half-built instance never exists when the
        // config or one of the checked mappers is null.
        validateArgs(apiConfig, sessionMapper, logMapper, issueMapper);
        this.deviceInfoMapper = deviceInfoMapper;
        this.issueMapper = issueMapper;
        this.logMapper = logMapper;
        this.sessionMapper = sessionMapper;
        this.service = apiConfig.getService();
        this.errorConverter = new RetrofitErrorMapper();
    }

    /**
     * Only errors the converter classifies as ApiException are written to the log; any other
     * ErrorResult is still rethrown by the caller, just without a log line.
     */
    private void logError(ErrorResult<?> errorResult) {
        if (errorResult.getError() instanceof ApiException) {
            Log.e(TAG, foorv.spu(""));
        }
    }

    private void validateArgs(ApiConfig apiConfig, RecordMapper sessionMapper, LogMapper logMapper,
                              EventMapper issueMapper) {
        ArgumentChecks.checkNotNull(apiConfig,
                foorv.spu(""));
        ArgumentChecks.checkNotNull(sessionMapper,
                foorv.spu(""));
        ArgumentChecks.checkNotNull(logMapper,
                foorv.spu(""));
        ArgumentChecks.checkNotNull(issueMapper,
                foorv.spu(""));
    }

    @Override
    public long createDocument(Document session) throws ApiCallException {
        // Mapping happens outside the try, so an exception thrown by a mapper propagates as is and
        // is not converted into an ApiCallException.
        LogRequest logRequest = this.sessionMapper.map(session);
        try {
            // The returned value is the server-assigned session id, which callers later pass to
            // sendLogs as sessionId.
            return this.service.session(logRequest).getId();
        } catch (RetrofitError error) {
            // This convert, log, wrap sequence is repeated in every call, so the ErrorResult
            // attached to the exception matches what was logged.
            ErrorResult<?> errorResult = this.errorConverter.mapError(error);
            logError(errorResult);
            throw new ApiCallException(errorResult);
        }
    }

    @Override
    public DeviceStatus getDeviceStatus(String appKey, DeviceInfo deviceInfo)
            throws ApiCallException {
        AppRegistration request = AppRegistration.create(appKey, this.deviceInfoMapper.map(deviceInfo));
        try {
            DeviceStatusResponse response = this.service.deviceStatus(request);
            // Combines two parts of one response: the registration status and the nested device's
            // id.
            return DeviceStatus.create(response.getStatus(), response.getDevice().getId());
        } catch (RetrofitError error) {
            ErrorResult<?> errorResult = this.errorConverter.mapError(error);
            logError(errorResult);
            throw new ApiCallException(errorResult);
        }
    }

    @Override
    public boolean sendLogs(long sessionId, List<LogEntry> logEntries)
            throws ApiCallException {
        // The whole batch is mapped and sent as one request, so one RetrofitError fails every
        // entry in it.
        LogsRequest logsRequest = LogsRequest.create(sessionId, this.logMapper.map(logEntries));
        try {
            this.service.logs(logsRequest);
            return true;
        } catch (RetrofitError error) {
            ErrorResult<?> errorResult = this.errorConverter.mapError(error);
            logError(errorResult);
            throw new ApiCallException(errorResult);
        }
    }

    @Override
    public boolean sendEntry(Entry entry) throws ApiCallException {
        // Written with its full name because the imported LogEntry is the logcat entry type, a
        // different class.
        com.bugfender.sdk.internal.core.networking.model.LogEntry request = this.issueMapper.map(entry);
        try {
            this.service.issue(request);
            return true;
        } catch (RetrofitError error) {
            ErrorResult<?> errorResult = errorConverter.mapError(error);
            logError(errorResult);
            throw new ApiCallException(errorResult);
        }
    }

    @Override
    public boolean updateDeviceKeyValue(String appKey, String deviceKey, String key, String
            value) throws ApiCallException {
        // No mapper is involved here; the four strings go straight into the request.
        KeyValueRequest keyValueRequest = KeyValueRequest.create(appKey, deviceKey, key, value);
        try {
            this.service.deviceKeyValue(keyValueRequest);
            return true;
        } catch (RetrofitError error) {
            ErrorResult<?> errorResult = this.errorConverter.mapError(error);
            logError(errorResult);
            throw new ApiCallException(errorResult);
        }
    }
}
