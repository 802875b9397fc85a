/*
 * Fills a LogRequest field by field through chained setters and hands it back from build.
 */
package com.bugfender.sdk.internal.core.networking.model;

import java.util.Date;

public class LogRequestBuilder
{
	/**
	 * One request per builder: build returns this same object, so setter calls made after build
	 * still change it, and building twice gives the same instance.
	 */
	private final LogRequest request = new LogRequest();

	/**
	 * Each setter overwrites its field and returns the builder for chaining; fields never set keep
	 * their defaults, null for references and zero for sessionId and level.
	 */
	public LogRequestBuilder setSessionId(long sessionId)
	{
		request.sessionId = sessionId;
		return this;
	}

	public LogRequestBuilder setUserSession(BuildInfo userSession)
	{
		request.userSession = userSession;
		return this;
	}

	public LogRequestBuilder setDeviceInfo(DeviceInfo deviceInfo)
	{
		request.deviceInfo = deviceInfo;
		return this;
	}

	public LogRequestBuilder setTitle(String title)
	{
		request.title = title;
		return this;
	}

	public LogRequestBuilder setBuild(String build)
	{
		request.build = build;
		return this;
	}

	public LogRequestBuilder setText(String text)
	{
		request.text = text;
		return this;
	}

	public LogRequestBuilder setApp(String app)
	{
		request.app = app;
		return this;
	}

	public LogRequestBuilder setTimestamp(Date timestamp)
	{
		request.timestamp = timestamp;
		return this;
	}

	public LogRequestBuilder setLocale(String locale)
	{
		request.locale = locale;
		return this;
	}

	public LogRequestBuilder setVersion(String version)
	{
		request.version = version;
		return this;
	}

	public LogRequestBuilder setLevel(int level)
	{
		request.level = level;
		return this;
	}

	public LogRequestBuilder setTag(String tag)
	{
		request.tag = tag;
		return this;
	}

	public LogRequest build()
	{
		return request;
	}
}
