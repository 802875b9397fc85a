/*
 * Gson-serialized wrapper around an application key string, written as the JSON field key; the
 * constructor rejects a null key through ArgumentChecks.
 */
package com.bugfender.sdk.internal.core.networking.model;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.util.ArgumentChecks;
import com.google.gson.annotations.SerializedName;

public class AppKey
{
	@SerializedName("key")
	private String key;
	
	public AppKey(String key)
	{
		validateKey(key);
		
		this.key = key;
	}

	private void validateKey(String key)
	{
		ArgumentChecks.checkNotNull( key, StringDecoder.decode("") );
	}

	public String getKey()
	{
		return key;
	}
	
}
