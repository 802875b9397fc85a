package com.bugfender.sdk.internal.core.factory;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.mapper.EntityMapper;
import com.bugfender.sdk.internal.core.mapper.EventMapper;
import com.bugfender.sdk.internal.core.mapper.ItemMapper;
import com.bugfender.sdk.internal.core.mapper.LogMapper;
import com.bugfender.sdk.internal.core.mapper.RecordMapper;
import com.bugfender.sdk.internal.core.mapper.TokenMapper;
import com.bugfender.sdk.internal.core.networking.config.RestService;
import com.bugfender.sdk.internal.core.networking.config.RestServiceBuilder;
import com.bugfender.sdk.internal.core.networking.client.ClientFactory;
import com.bugfender.sdk.internal.core.networking.json.GsonFactory;
import com.bugfender.sdk.internal.core.networking.interceptor.HeaderInterceptor;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

public class ServiceFactory {

    public EntityMapper createEntryStore(TokenMapper tokenMapper) {
        return new EntityMapper(tokenMapper);
    }

    public ItemMapper createLogStore() {
        return new ItemMapper();
    }

    public RecordMapper createSender(ItemMapper itemMapper, EntityMapper entityMapper) {
        return new RecordMapper(entityMapper, itemMapper);
    }

    public RestService createRestServiceBuilder(OkHttpClient httpClient, boolean isLogEnable) {
        return new RestServiceBuilder()
                .setLogEnabled(isLogEnable)
                .setEndpoint(StringDecoder.decode(""))
                .setHttpClient(httpClient)
                .setExecutors(RestServiceBuilder.defaultExecutor(), null);
    }

    public OkHttpClient createHttpClient(String apiKey, int appVersion) {
        OkHttpClient httpClient = ClientFactory.createClient();
        httpClient.interceptors().add(new HeaderInterceptor(apiKey, appVersion));
        return httpClient;
    }

    public EventMapper createEventStore(TokenMapper tokenMapper) {
        return new EventMapper(tokenMapper);
    }

    public LogMapper createSession() {
        return new LogMapper();
    }

    public TokenMapper createConfig() {
        return new TokenMapper();
    }

    public Gson createJson() {
        return GsonFactory.create();
    }
}
