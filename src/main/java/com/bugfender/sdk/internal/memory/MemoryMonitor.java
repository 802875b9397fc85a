/*
 * Interface for reading memory figures: used memory, total PSS, usage percentage and total memory.
 */
package com.bugfender.sdk.internal.memory;

public interface MemoryMonitor {

    long getUsedMemory();

    long getPssTotal();

    int getUsagePercent();

    long getTotalMemory();
}
