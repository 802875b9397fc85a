/*
 * Retrofit declaration of the five server calls, each a POST that sends its argument as the
 * request body. The methods return a value instead of taking a callback, so Retrofit runs them
 * synchronously on the calling thread. Failures are thrown as RetrofitError, which
 * RetrofitErrorMapper then sorts.
 */
package com.bugfender.sdk.internal.core.networking.service;

import com.bugfender.sdk.internal.core.networking.dto.response.DeviceStatusResponse;
import com.bugfender.sdk.internal.core.networking.dto.response.IdResponse;
import com.bugfender.sdk.internal.core.networking.model.AppRegistration;
import com.bugfender.sdk.internal.core.networking.model.KeyValueRequest;
import com.bugfender.sdk.internal.core.networking.model.LogEntry;
import com.bugfender.sdk.internal.core.networking.model.LogRequest;
import com.bugfender.sdk.internal.core.networking.model.LogsRequest;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface BFApiService {

    @POST("/session")
    IdResponse session(@Body LogRequest request);

    @POST("/deviceStatus")
    DeviceStatusResponse deviceStatus(@Body AppRegistration request);

    /**
     * Calls whose reply body is not needed return the raw Response.
     */
    @POST("/logs")
    Response logs(@Body LogsRequest request);

    @POST("/issue")
    Response issue(@Body LogEntry request);

    @POST("/deviceKeyValue")
    Response deviceKeyValue(@Body KeyValueRequest request);
}
