/*
 * Queues local storage jobs (writing, flagging and config) on this runner's own single-thread
 * pool. These jobs therefore run in submission order, apart from the pool of ExecutorTaskRunner.
 * Each submit maps the task kind to a job built around the shared Storage and returns the pool's
 * Future unchecked.
 */
package com.bugfender.sdk.internal.core.executor;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.Entry;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.task.Payload;
import com.bugfender.sdk.internal.core.task.Task;
import com.bugfender.sdk.internal.core.task.TaskKind;
import com.bugfender.sdk.internal.core.task.jobs.ConfigTask;
import com.bugfender.sdk.internal.core.task.entry.EntryFlagTask;
import com.bugfender.sdk.internal.core.task.entry.EntryWriteTask;
import com.bugfender.sdk.internal.core.task.log.LogFlagTask;
import com.bugfender.sdk.internal.core.task.log.LogWriteTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SingleThreadTaskRunner implements TaskRunner {

    private final Storage storage;
    private final ExecutorService executor;

    public SingleThreadTaskRunner(Storage storage) {
        this.storage = storage;
        this.executor = Executors.newFixedThreadPool(1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R, T> Future<R> submit(Task<T> task) {
        Future<R> future = null;
        TaskKind kind = task.getKind();

        switch (kind) {
            case CONFIG:
                // CONFIG passes the whole payload through untouched. SAVE_LOG and SAVE_ENTRY cast
                // it without a runtime check, so the element type is not verified at submission.
                future = executor.submit(new ConfigTask(storage, task.getPayload()));
                break;
            case SAVE_LOG:
                future = executor.submit(new LogWriteTask(storage, (Payload<LogEntry>) task.getPayload()));
                break;
            case SAVE_ENTRY:
                future = executor.submit(new EntryWriteTask(storage, (Payload<Entry>) task.getPayload()));
                break;
            case FLAG_LOGS:
                future = executor.submit(new LogFlagTask(storage));
                break;
            case FLAG_ENTRIES:
                future = executor.submit(new EntryFlagTask(storage));
                break;
            default:
                // Network kinds, and any kind not added to this switch, throw a RuntimeException
                // whose message ends with the kind's name.
                throw new RuntimeException(StringDecoder.decode("") + kind);
        }

        return future;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R, T> Future<R> submit(Task<T> task, DeviceInfo deviceInfo) {
        // This runner accepts no device-info jobs; every call to this overload throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(StringDecoder.decode(""));
    }
}
