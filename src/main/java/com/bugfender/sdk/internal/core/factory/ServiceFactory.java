/*
 * Builds the mappers, the JSON converter and the HTTP stack used for remote calls, with a new
 * instance on every call. Mappers that depend on others take them as arguments. Callers therefore
 * create the token and item mappers first and pass them into the entity, event and record mappers.
 */
package com.bugfender.sdk.internal.core.factory;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.mapper.EntityMapper;
import com.bugfender.sdk.internal.core.mapper.EventMapper;
import com.bugfender.sdk.internal.core.mapper.ItemMapper;
import com.bugfender.sdk.internal.core.mapper.LogMapper;
import com.bugfender.sdk.internal.core.mapper.RecordMapper;
import com.bugfender.sdk.internal.core.mapper.TokenMapper;
import com.bugfender.sdk.internal.core.networking.config.ApiConfig;
import com.bugfender.sdk.internal.core.networking.config.RestServiceBuilder;
import com.bugfender.sdk.internal.core.networking.factory.http.HttpClientFactory;
import com.bugfender.sdk.internal.core.networking.json.GsonFactory;
import com.bugfender.sdk.internal.core.networking.interceptor.HeaderInterceptor;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

public class ServiceFactory {

    public EntityMapper createEntityMapper(TokenMapper tokenMapper) {
        return new EntityMapper(tokenMapper);
    }

    public ItemMapper createItemMapper() {
        return new ItemMapper();
    }

    public RecordMapper createRecordMapper(ItemMapper itemMapper, EntityMapper entityMapper) {
        // The parameters arrive as item then entity, but the constructor takes entity then item;
        // keep this mapping if either signature changes.
        return new RecordMapper(entityMapper, itemMapper);
    }

    public ApiConfig createRestServiceBuilder(OkHttpClient httpClient, boolean logEnabled) {
        // Wires the given client into a REST builder, together with the endpoint and a fresh
        // executor from RestServiceBuilder. logEnabled only sets the builder's logging flag.
        return new RestServiceBuilder()
                .setLogEnabled(logEnabled)
                .setEndpoint(StringDecoder.decode(""))
                .setHttpClient(httpClient)
                .setExecutors(RestServiceBuilder.createExecutor(), null);
    }

    public OkHttpClient createHttpClient(String appKey, int appVersion) {
        OkHttpClient httpClient = HttpClientFactory.create();
        // OkHttp runs every registered interceptor on each request made through this client, so
        // the HeaderInterceptor built from appKey and appVersion sees them all.
        httpClient.interceptors().add(new HeaderInterceptor(appKey, appVersion));
        return httpClient;
    }

    public EventMapper createEventMapper(TokenMapper tokenMapper) {
        return new EventMapper(tokenMapper);
    }

    public LogMapper createLogMapper() {
        return new LogMapper();
    }

    public TokenMapper createTokenMapper() {
        return new TokenMapper();
    }

    public Gson createGson() {
        return GsonFactory.create();
    }
}
