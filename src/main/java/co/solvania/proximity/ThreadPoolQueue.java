package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;

class ThreadPoolQueue extends LinkedBlockingQueue {
    private PoolMonitor monitor;

    /**
     * Calls the superclass constructor with default parameter values.
     */
    public ThreadPoolQueue(){
    }

    /**
     * Sets a monitor instance, used to decide whether tasks are queued.
     * @param monitor the monitor instance
     */
    public void setMonitor(PoolMonitor monitor){
        this.monitor = monitor;
    }

    @Override
    public boolean offer(@NonNull Object o) {
        return offerTask((Runnable)o);
    }

    public boolean offerTask(@NonNull Runnable task) {
        if(monitor == null) {
            return super.offer(task);
        }

        int activeCount = monitor.getActiveTaskCount();
        int poolSize = monitor.getPoolSize();

        if(poolSize > activeCount) {
            Logger.logDebugLocal(StringDecoder.decode(""));
            return super.offer(task);
        }else if(poolSize < monitor.getMaximumPoolSize()){
            // refusing the task lets the pool start a new thread
            Logger.logDebugLocal(StringDecoder.decode(""));
            return false;
        }

        Logger.logDebugLocal(StringDecoder.decode(""));
        return super.offer(task);
    }
}
