/*
 * Sums the proportional set size (PSS) of every process found as a numeric-named subdirectory of a
 * directory, and reports that sum against the total memory read by the parent class.
 * getUsagePercent resets and refills the inherited totalPss field, so getPssTotal and the
 * inherited getUsedMemory only reflect the most recent getUsagePercent call.
 */
package com.bugfender.sdk.internal.memory;

import bootstrap.StringDecoder;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcessMemoryInfo extends AbstractMemoryInfo {
    public ProcessMemoryInfo(final Context context) {
        super(context);
    }

    private List<ActivityManager.RunningAppProcessInfo> listProcessIds() {
		final List<ActivityManager.RunningAppProcessInfo> data = new ArrayList<>();
		final File[] files = new File(StringDecoder.decode("")).listFiles();

		if (files != null) {
			for (final File file : files) {
				if (file.isDirectory()) {
					try {
						// Entries whose names are not integers are skipped by the
						// NumberFormatException catch; each kept entry yields an info object with
						// only its pid set.
						final int id = Integer.parseInt(file.getName());
						final ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
						runningAppProcessInfo.pid = id;
						data.add(runningAppProcessInfo);
					} catch (NumberFormatException ignored) {
					}
				}
			}
		}

		return data;
	}

    /**
     * Get the pss memory usage of the listed processes
     *
     * @return a percentage (number) of the pss memory usage against the total memory
     */
    @Override
    public int getUsagePercent() {
        // Resetting first keeps repeated calls from adding onto the previous total.
        totalPss = 0;
        for (final ActivityManager.RunningAppProcessInfo process : listProcessIds()) {
            final int[] pids = {process.pid};
            // One pid is passed per call, so the result is read at index 0.
            final Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);

            totalPss += memoryInfo[0].getTotalPss();
        }

        final double totalMemory = readTotalMemory();

        // totalPss is an int but totalMemory is a double, so the division is floating point; for
        // example, 512000 over 2048000 gives 0.25, which rounds to 25. If readTotalMemory fails it
        // returns -1, which makes the result negative.
        return (int) Math.round((totalPss / totalMemory) * 100);
    }

    /**
     * Get the total memory
     *
     * @return total memory
     */
    @Override
    public long getTotalMemory() {
        return Math.round(readTotalMemory());
    }

    @Override
    public long getPssTotal() {
        return totalPss;
    }
}
