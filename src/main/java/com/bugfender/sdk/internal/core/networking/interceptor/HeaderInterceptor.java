/*
 * OkHttp interceptor that rebuilds each outgoing request with two added headers before passing it
 * down the chain. One header carries the app key, and the other carries the client version turned
 * into text after a fixed prefix.
 */
package com.bugfender.sdk.internal.core.networking.interceptor;

import bootstrap.StringDecoder;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class HeaderInterceptor
	implements Interceptor
{
	private String appKey;
	private int clientVersion;
	
	public HeaderInterceptor(String appKey, int clientVersion)
	{
		this.appKey = appKey;
		this.clientVersion = clientVersion;
	}

	@Override
	public Response intercept(Chain chain)
		throws IOException
	{
		Request request = chain.request();
		
		Request.Builder builder = request.newBuilder();

		builder.addHeader( StringDecoder.decode("") , appKey);
		builder.addHeader( StringDecoder.decode("") ,
			StringDecoder.decode("") + clientVersion);
		
		return chain.proceed(builder.build());
	}

}
