/*
 * Body of the logs call: a session id and the batch of logs for that session.
 */
package com.bugfender.sdk.internal.core.networking.model;

import java.util.List;

public class LogsRequest
{
	private final long sessionId;
	/**
	 * The element type is left open, so any mapped log form can be sent; the list is kept as
	 * given.
	 */
	private final List<?> logs;

	private LogsRequest(long sessionId, List<?> logs)
	{
		this.sessionId = sessionId;
		this.logs = logs;
	}

	public static LogsRequest create(long sessionId, List<?> logs)
	{
		return new LogsRequest(sessionId, logs);
	}
}
