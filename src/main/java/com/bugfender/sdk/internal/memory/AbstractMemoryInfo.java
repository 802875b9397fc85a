package com.bugfender.sdk.internal.memory;

import bootstrap.StringDecoder;

import android.app.ActivityManager;
import android.content.Context;

import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract logic to get memory usage information
 *
 */
public abstract class AbstractMemoryInfo implements MemoryMonitor {
    protected final ActivityManager activityManager;
    protected int totalPss;

    public AbstractMemoryInfo(final Context context) {
        activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
    }

    /**
     * Get the total memory minus the accumulated pss
     *
     * @return the total memory minus the accumulated pss
     */
    @Override
    public long getUsedMemory() {
        return Math.round(readTotalMemory()) - totalPss;
    }

    /**
     * Get the accumulated pss total memory usage
     *
     * @return total pss memory usage
     */
    @Override
    public long getPssTotal() {
        return totalPss;
    }

    protected Double readTotalMemory() {
        new DecimalFormat(StringDecoder.decode(""));

        Double totalMemory;
        try {
            final RandomAccessFile reader = new RandomAccessFile(StringDecoder.decode(""), StringDecoder.decode(""));
            final String load = reader.readLine();

            final Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            final Matcher matcher = pattern.matcher(load);
            String value = StringDecoder.decode("");
            while (matcher.find()) {
                value = matcher.group(1);
            }
            reader.close();

            totalMemory = Double.parseDouble(value);
        } catch (Exception ex) {
            totalMemory = -1d;
        }

        return totalMemory;
    }
}
