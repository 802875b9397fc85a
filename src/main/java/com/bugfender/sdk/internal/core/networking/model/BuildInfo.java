/*
 * Gson payload that describes one app build through its AppKey, version string and build string,
 * serialized as app, version and build. The values are fixed at construction and exposed only
 * through getters.
 */
package com.bugfender.sdk.internal.core.networking.model;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.util.ArgumentChecks;
import com.google.gson.annotations.SerializedName;

public class BuildInfo
{
	@SerializedName("build")
	private String build;
	
	@SerializedName("app")
	private AppKey app;

	@SerializedName("version")
	private String version;

	public BuildInfo(AppKey app,
			String version,
			String build)
	{
		validate(app, version, build);
		
		this.build = build;
		this.app = app;
		this.version = version;
	}

	/**
	 * Only app and version are checked; build may be null and is then stored as it is.
	 */
	private void validate(AppKey app,
			String version,
			String build)
	{
		ArgumentChecks.checkNotNull( app,
				StringDecoder.decode("") );
		ArgumentChecks.checkNotNull( version,
				StringDecoder.decode("") );
	}

	public AppKey getApp()
	{
		return app;
	}

	public String getVersion()
	{
		return version;
	}

	public String getBuild()
	{
		return build;
	}

}
