/*
 * Fields are package-private with no accessors, so LogRequestBuilder sets them directly and the
 * body converter reads them by reflection.
 */
package com.bugfender.sdk.internal.core.networking.model;

import java.util.Date;

/**
 * The session sent when it is registered; built by {@link LogRequestBuilder}.
 */
public class LogRequest
{
	long sessionId;
	BuildInfo userSession;
	DeviceInfo deviceInfo;
	String title;
	String build;
	String text;
	String app;
	Date timestamp;
	String locale;
	String version;
	int level;
	String tag;
}
