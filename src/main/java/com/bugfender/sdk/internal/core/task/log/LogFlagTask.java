/*
 * Marks stored logs as flagged, which is the set the log flush later uploads. call returns
 * storage.flag's Boolean result for the LOG type.
 */
package com.bugfender.sdk.internal.core.task.log;

import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.storage.StorageType;

import java.util.concurrent.Callable;

public class LogFlagTask implements Callable {

    private final Storage storage;

    public LogFlagTask(Storage storage) {
        this.storage = storage;
    }

    public Boolean execute() throws Exception {
        return storage.flag(StorageType.LOG);
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
