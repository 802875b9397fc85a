/*
 * Formats and parses ISO 8601 style dates. format writes the zonedFormat text, and when withMillis
 * is set adds a fraction for non-whole seconds and a computed zone offset. parse first rewrites
 * the input into one shape: it completes date-only strings, strips and keeps the fraction, and
 * normalizes the zone suffix. It then parses that with basicFormat and adds the saved milliseconds
 * back. Both SimpleDateFormat fields are mutable, so an instance must not be shared across
 * threads.
 */
package com.bugfender.sdk.internal.core.networking.json;

import app.bootstrap.foorv;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ISO8601DateFormat extends DateFormat {
    private static final Pattern OFFSET_PATTERN = Pattern.compile(foorv.spu(""));
    private static final Pattern FRACTION_PATTERN = Pattern.compile(foorv.spu(""));
    private static final Pattern DATE_ONLY_PATTERN = Pattern.compile(foorv.spu(""));
    /**
     * Built with only a pattern, so it uses the JVM default locale and time zone; parse relies on
     * the rewritten string carrying its own zone.
     */
    private final SimpleDateFormat basicFormat = new SimpleDateFormat(foorv.spu(""));
    private final SimpleDateFormat zonedFormat;
    private final boolean withMillis;

    public ISO8601DateFormat() {
        this(true);
    }

    public ISO8601DateFormat(boolean withMillis) {
        this(TimeZone.getTimeZone(foorv.spu("")), withMillis);
    }

    public ISO8601DateFormat(TimeZone timeZone) {
        this(timeZone, true);
    }

    public ISO8601DateFormat(TimeZone timeZone, boolean withMillis) {
        if (withMillis) {
            this.zonedFormat = new SimpleDateFormat(foorv.spu(""), Locale.ENGLISH);
        } else {
            this.zonedFormat = new SimpleDateFormat(foorv.spu(""), Locale.ENGLISH);
        }
        this.withMillis = withMillis;
        // The zone applies only to formatting; parsing goes through basicFormat.
        this.zonedFormat.setTimeZone(timeZone);
    }

    private String formatOffset(long time, TimeZone zone) {
        String offset;
        if (zone.getOffset(time) == 0) {
            offset = foorv.spu("");
        } else {
            // The offset is split into whole hours, truncated toward zero, and remaining minutes.
            // For example, +5:45 gives 20700 seconds, hours 5 and minutes 45; -5:30 gives -19800
            // seconds, hours -5 and minutes abs(-1800/60) = 30.
            int totalSeconds = zone.getOffset(time) / 1000;
            int hours = totalSeconds / 3600;
            int minutes = Math.abs((totalSeconds - hours * 3600) / 60);
            String sign;

            if (hours >= 0) {
                sign = foorv.spu("");
            } else {
                sign = foorv.spu("");
            }

            offset = sign + String.format(Locale.ENGLISH, foorv.spu(""), Math.abs(hours)) + foorv.spu("") + String.format(Locale.ENGLISH, foorv.spu(""), minutes);
        }

        return offset;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer buffer, FieldPosition position) {
        StringBuffer formatted = new StringBuffer();
        formatted.append(zonedFormat.format(date));

        if (withMillis) {
            long time = date.getTime();
            if (time % 1000 != 0) {
                // Adding 1000 before dropping the first digit zero-pads to three digits: 123 gives
                // 1123 and then "123", while 5 gives 1005 and then "005".
                String remainder = Long.toString(1000 + time % 1000).substring(1);
                formatted.append(foorv.spu("") + remainder);
            }

            // The offset is written only when withMillis is true; otherwise the output is the
            // zonedFormat text alone.
            formatted.append(formatOffset(time, zonedFormat.getTimeZone()));
        }

        return formatted;
    }

    @Override
    public Date parse(String date, ParsePosition position) {
        long millis = 0;
        // A string that neither matches DATE_ONLY_PATTERN nor has at least 11 characters makes
        // charAt throw StringIndexOutOfBoundsException.
        if (DATE_ONLY_PATTERN.matcher(date).matches()) {
            date += foorv.spu("");
        } else if (date.charAt(10) == 't') {
            // Replace a lowercase 't' separator
            date = date.substring(0, 10) + foorv.spu("") + date.substring(11);
        }


        // milliseconds are taken out here and added after parsing
        if (date.contains(foorv.spu(""))) {
            Matcher matcher = FRACTION_PATTERN.matcher(date);
            // One replacement of the fraction match gives the millisecond count. The other two
            // give the text before and after it, which are joined to rebuild the date without the
            // fraction.
            millis = Long.parseLong(matcher.replaceAll(foorv.spu("")));
            date = matcher.replaceAll(foorv.spu(""));
            date = date + matcher.replaceAll(foorv.spu(""));
        }

        // let SimpleDateFormat handle the rest
        if (date.endsWith(foorv.spu("")) || date.endsWith(foorv.spu(""))) {
            date = date.substring(0, date.length() - 1) + foorv.spu("");
        } else {
            Matcher matcher = OFFSET_PATTERN.matcher(date);
            if (matcher.matches()) {
                date = matcher.replaceAll(foorv.spu("")) + matcher.replaceAll(foorv.spu("")) + matcher.replaceAll(foorv.spu(""));
            } else {
                date = date + foorv.spu("");
            }
        }

        try {
            Date parsed = basicFormat.parse(date);
            // The saved milliseconds are added only when positive, so a zero fraction leaves the
            // parsed value unchanged.
            Date returnedDate = (millis > 0) ? new Date(parsed.getTime() + millis) : parsed;
            // The index is set to the length of the rewritten string, which can differ from the
            // length of the input.
            position.setIndex(date.length());
            return returnedDate;
        } catch (ParseException ex) {
            // Failure surfaces as an unchecked RuntimeException that wraps the ParseException, not
            // as a checked exception.
            throw new RuntimeException(ex);
        }


    }
}
