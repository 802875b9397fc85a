/*
 * A ThreadPoolExecutor whose constructor passes every argument through unchanged, plus one getter
 * for the number of busy threads.
 */
package co.solvania.proximity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The API request pool; {@link ThreadPoolQueue} asks it how busy it is.
 */
class PoolMonitor extends ThreadPoolExecutor {

    public PoolMonitor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public int getActiveTaskCount() {
        // Approximate, as ThreadPoolExecutor.getActiveCount gives it, since threads change state
        // while it counts.
        return getActiveCount();
    }
}
