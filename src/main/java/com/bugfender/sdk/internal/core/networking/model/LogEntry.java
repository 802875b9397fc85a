/*
 * Gson payload for a single log line, holding a title, the text, a numeric session id and the
 * owning AppKey, serialized as title, text, session_id and app. Instances come from the static
 * create method, which forwards to the private constructor. The constructor validates the
 * arguments and then stores them unchanged.
 */
package com.bugfender.sdk.internal.core.networking.model;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.util.ArgumentChecks;
import com.google.gson.annotations.SerializedName;

public class LogEntry
{
	@SerializedName("title")
	private String title;
	
	@SerializedName("text")
	private String text;
	
	@SerializedName("session_id")
	private long sessionId;
	
	@SerializedName("app")
	private AppKey app;
	
	private LogEntry(String title,
			String text,
			long sessionId,
			AppKey app)
	{
		validate(title, text, sessionId, app);
		
		this.title = title;
		this.text = text;
		this.sessionId = sessionId;
		this.app = app;
	}
	
	public static LogEntry create(String title,
			String text,
			long sessionId,
			AppKey app)
	{
		return new LogEntry(title, text, sessionId, app);
	}

	private void validate(String title,
			String text,
			long sessionId,
			AppKey app)
	{
		ArgumentChecks.checkNotNull( title, StringDecoder.decode("") );
		ArgumentChecks.checkNotNull( text, StringDecoder.decode("") );
		// sessionId is a primitive long, which cannot be null, so this check cannot reject it.
		ArgumentChecks.checkNotNull( sessionId, StringDecoder.decode("") );
		ArgumentChecks.checkNotNull( app, StringDecoder.decode("") );
	}

	public String getTitle()
	{
		return title;
	}

	public String getText()
	{
		return text;
	}

	public long getSessionId()
	{
		return sessionId;
	}

	public AppKey getApp()
	{
		return app;
	}
	
}
