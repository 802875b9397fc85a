/*
 * Request body that pairs an app token with a DeviceInfo, serialized by Gson as app_token and
 * device. The constructor is private, so instances come only from create, and both arguments must
 * be non-null.
 */
package com.bugfender.sdk.internal.core.networking.model;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.util.ArgumentChecks;
import com.google.gson.annotations.SerializedName;

public class AppRegistration
{
	@SerializedName("app_token")
	private String appToken;
	
	@SerializedName("device")
	private DeviceInfo device;
	
	private AppRegistration(String appToken, DeviceInfo device)
	{
		validate(appToken, device);
		
		this.appToken = appToken;
		this.device = device;
	}
	
	public static AppRegistration create(String appToken, DeviceInfo device)
	{
		// The same check runs again inside the constructor; either one rejects a null token or
		// device.
		validate(appToken, device);
		
		return new AppRegistration(appToken, device);
	}


	private static void validate(String appToken, DeviceInfo device)
	{
		ArgumentChecks.checkNotNull( appToken,
				StringDecoder.decode("") );
		ArgumentChecks.checkNotNull( device, StringDecoder.decode("") );
	}

	public String getAppToken()
	{
		return appToken;
	}

	public DeviceInfo getDevice()
	{
		return device;
	}
	
}
