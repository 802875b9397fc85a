/*
 * Gson payload that identifies a device by udid, name and device type, serialized as udid, name
 * and device_type. The constructor checks all three strings for null before assigning them, and
 * with no setters a constructed instance keeps those non-null values.
 */
package com.bugfender.sdk.internal.core.networking.model;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.util.ArgumentChecks;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo
{
	@SerializedName("udid")
	private String udid;
	
	@SerializedName("name")
	private String name;

	@SerializedName("device_type")
	private String deviceType;

	public DeviceInfo(String udid, String name, String deviceType)
	{
		validate(udid, name, deviceType);
		
		this.udid = udid;
		this.name = name;
		this.deviceType = deviceType;
	}

	/**
	 * Fails on the first null it finds, checking udid, then name, then deviceType.
	 */
	private void validate(String udid, String name, String deviceType)
	{
		ArgumentChecks.checkNotNull( udid, StringDecoder.decode("") );
		ArgumentChecks.checkNotNull( name, StringDecoder.decode("") );
		ArgumentChecks.checkNotNull( deviceType,
				StringDecoder.decode("") );
	}

	public String getUdid()
	{
		return udid;
	}

	public String getName()
	{
		return name;
	}

	public String getDeviceType()
	{
		return deviceType;
	}

}
