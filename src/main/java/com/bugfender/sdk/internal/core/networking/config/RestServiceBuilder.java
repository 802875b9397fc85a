/*
 * Configures and lazily builds one Retrofit RestAdapter, then hands out BFApiService proxies from
 * it. The setters only store the endpoint, HTTP client, Gson, executors and logging flag.
 * buildRestAdapter reads them on its first call and caches the adapter, so once getService has
 * run, later setters other than setLogEnabled no longer affect it. The endpoint must be set before
 * getService or the null check fails, and Gson falls back to GsonFactory when none was given.
 */
package com.bugfender.sdk.internal.core.networking.config;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.networking.json.GsonFactory;
import com.bugfender.sdk.internal.core.networking.service.BFApiService;
import com.bugfender.sdk.internal.core.util.ArgumentChecks;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestServiceBuilder implements ApiConfig
{
	static final String blankKeyName = "";
	static final String blankValueName = "";
	
    /**
     * Null until the first build, then reused by every later getService call.
     */
    private RestAdapter restAdapter;
	private boolean logEnabled;
	private String endpoint;
	private OkHttpClient httpClient;
	private Executor httpExecutor;
	private Executor callbackExecutor;
	private Gson gson;

	
    /**
     * Returns the supplied Gson, or else a new GsonFactory instance on each call.
     */
    private Gson resolveGson()
    {
    	return gson == null ? GsonFactory.create() : gson;
    }


    public static Executor createExecutor()
    {
    	return Executors.newCachedThreadPool( new ExecutorThreadFactory() );
    }
    
    public RestServiceBuilder setGson(Gson gson)
    {
    	if ( gson == null)
    	{
    		throw new IllegalArgumentException( StringDecoder.decode("") );
    	}
    	
    	this.gson = gson;
    	return this;
    }

	public RestServiceBuilder setHttpClient(OkHttpClient httpClient)
	{
		if (httpClient == null)
		{
			throw new IllegalArgumentException( StringDecoder.decode("") );
		}
		
		this.httpClient = httpClient;
		return this;
	}

	public RestServiceBuilder setEndpoint(String endpoint)
	{
		if (endpoint == null)
		{
			throw new IllegalArgumentException( StringDecoder.decode("") );
		}
		
		this.endpoint = endpoint;
		return this;
	}

	/**
	 * Only the HTTP executor is required; the callback executor is stored as given, null included,
	 * and passed to the builder with it.
	 */
	public RestServiceBuilder setExecutors(Executor httpExecutor,
			Executor callbackExecutor)
	{
		if (httpExecutor == null)
		{
			throw new IllegalArgumentException( StringDecoder.decode("") );
		}
		
		this.httpExecutor = httpExecutor;
		this.callbackExecutor = callbackExecutor;
		
		return this;
	}
	
	/**
	 * Also updates an adapter that is already built, because the cached adapter would otherwise
	 * keep the level it was built with.
	 */
	public RestServiceBuilder setLogEnabled(boolean logEnabled)
	{
		this.logEnabled = logEnabled;
		
		if (restAdapter != null)
		{
	        restAdapter.setLogLevel( this.logEnabled ?
	        		RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
		}
		
		return this;
	}

	
	/**
	 * Subclasses can override this to supply a differently prepared builder before the endpoint,
	 * client and converter are applied.
	 */
	protected RestAdapter.Builder createBuilder()
	{
		return new RestAdapter.Builder();
	}
	
	
	protected RestAdapter buildRestAdapter()
	{
		ArgumentChecks.checkNotNull(this.endpoint, StringDecoder.decode("") );
		
		if (this.restAdapter == null)
		{
			RestAdapter.Builder builder = this.createBuilder();
			builder.setEndpoint(this.endpoint);
	
			if (this.logEnabled)
			{
				builder.setLogLevel(RestAdapter.LogLevel.FULL);
			}
			
			// httpClient is still null here if setHttpClient was never called; it is passed to
			// OkClient as it stands.
			builder.setClient( new OkClient( this.httpClient ) );
			
			builder.setConverter(new GsonConverter(this.resolveGson()));
	
			// Without an HTTP executor the builder is left with its own executors, and the
			// callback executor is ignored.
			if (this.httpExecutor != null)
			{
				builder.setExecutors(this.httpExecutor, this.callbackExecutor);
			}
			
			this.restAdapter = builder.build();
		}
		
		
		return this.restAdapter;
	}	

	@Override
	public BFApiService getService()
	{
		return this.buildRestAdapter().create(BFApiService.class);
	}

}
