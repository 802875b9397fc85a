/*
 * Runs tasks on a fixed pool of threads sized from the processor count, with each pool thread
 * lowering itself to background priority before running work; tasks beyond the pool size wait in
 * an unbounded queue.
 */
package com.fyber.config;

import app.bootstrap.foorv;

import android.os.Process;
import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-size thread pool running its tasks on background-priority threads.
 */
public final class TaskExecutor extends ThreadPoolExecutor {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 9 threads; core and maximum sizes are equal, so the pool never
     * grows past this.
     */
    private static final int poolSize = cpuCount * 2 + 1;

    public TaskExecutor() {
        super(poolSize, poolSize, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory());
    }

    private static final class PriorityThread extends Thread {

        public PriorityThread(Runnable runnable) {
            super(runnable);
            setName(foorv.spu(""));
        }

        @Override
        public final void run() {
            // Set here, not in the constructor, because Process.setThreadPriority applies to the
            // calling thread, so it must run on the pool thread itself before the task starts.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    static final class PriorityThreadFactory implements ThreadFactory {

        @Override
        public final Thread newThread(@NonNull Runnable runnable) {
            return new PriorityThread(runnable);
        }
    }
}
