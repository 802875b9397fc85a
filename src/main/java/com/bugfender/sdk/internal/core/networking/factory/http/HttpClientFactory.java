package com.bugfender.sdk.internal.core.networking.factory.http;

import bootstrap.StringDecoder;

import com.squareup.okhttp.OkHttpClient;

public class HttpClientFactory
{
	// Holds only a static factory method and is never instantiated.
	private HttpClientFactory()
	{
		throw new AssertionError( StringDecoder.decode("") );
	}

	public static OkHttpClient create()
	{
		return new OkHttpClient();
	}

}
