/*
 * Lets Gson read and write Date values as strings through ISO8601DateFormat. A per-thread format
 * instance keeps concurrent use by one adapter from sharing mutable formatter state.
 */
package com.bugfender.sdk.internal.core.networking.json;

import app.bootstrap.foorv;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public final class DateTypeAdapter extends TypeAdapter {

	public static final Type DATE_TYPE = new DateTypeToken().getType();

	/** One format per thread, as DateFormat is not thread-safe. */
	private final ThreadLocal<DateFormat> formatHolder = new ThreadLocal<DateFormat>();

	private final TimeZone timeZone;
	private final boolean withMillis;

	public DateTypeAdapter(boolean withMillis) {
		// The default zone is read once, when the adapter is built, not on each call.
		this(TimeZone.getDefault(), withMillis);
	}

	public DateTypeAdapter(TimeZone timeZone, boolean withMillis) {
		this.timeZone = timeZone;
		this.withMillis = withMillis;
	}

	private DateFormat getFormat() {
		DateFormat format = formatHolder.get();
		// Built lazily, once per thread, with this adapter's zone and millisecond setting.
		if (format == null) {
			format = new ISO8601DateFormat(timeZone, withMillis);
			formatHolder.set(format);
		}
		return format;
	}

	public Date readDate(JsonReader reader) throws IOException {
		String s = reader.nextString();
		try {
			return getFormat().parse(s);
		} catch (ParseException ex) {
			// Parse failures become IOException so they fit Gson's read contract. A
			// RuntimeException thrown by ISO8601DateFormat.parse is not caught here.
			throw new IOException(foorv.spu("") + s);
		}
	}

	public void writeDate(JsonWriter writer, Date date) throws IOException {
		writer.value(getFormat().format(date));
	}

	@Override
	public Object read(JsonReader reader) throws IOException {
		return readDate(reader);
	}

	@Override
	public void write(JsonWriter writer, Object value) throws IOException {
		// A value that is not a Date fails here with ClassCastException.
		writeDate(writer, (Date) value);
	}
}
