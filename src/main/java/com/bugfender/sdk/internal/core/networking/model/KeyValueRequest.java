/*
 * Immutable body of the device key-value call: the app key, the device key, and one key and value
 * pair. The fields are private with no getters, so they are read only through reflection, as Gson
 * does.
 */
package com.bugfender.sdk.internal.core.networking.model;

public class KeyValueRequest
{
	private final String appKey;
	private final String deviceKey;
	private final String key;
	private final String value;

	private KeyValueRequest(String appKey, String deviceKey, String key, String value)
	{
		this.appKey = appKey;
		this.deviceKey = deviceKey;
		this.key = key;
		this.value = value;
	}

	public static KeyValueRequest create(String appKey, String deviceKey, String key, String value)
	{
		return new KeyValueRequest(appKey, deviceKey, key, value);
	}
}
