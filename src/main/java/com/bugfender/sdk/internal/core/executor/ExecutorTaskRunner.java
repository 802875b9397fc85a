/*
 * Routes network and preference jobs to one background worker. Each submit call reads the task's
 * kind, unpacks its payload into the matching job object, and queues that job on a single-thread
 * pool, so jobs run one after another in submission order. The runner holds the remote API,
 * storage and key-value store, and passes them to the jobs it builds. Callers get back the pool's
 * Future through an unchecked cast to whatever result type they expect.
 */
package com.bugfender.sdk.internal.core.executor;

import bootstrap.StringDecoder;

import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.Settings;
import com.bugfender.sdk.internal.core.networking.RemoteApi;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.prefs.KeyValueStore;
import com.bugfender.sdk.internal.core.task.Task;
import com.bugfender.sdk.internal.core.task.TaskKind;
import com.bugfender.sdk.internal.core.task.jobs.DeviceInfoTask;
import com.bugfender.sdk.internal.core.task.jobs.DocumentTask;
import com.bugfender.sdk.internal.core.task.jobs.device.ConfigSaveTask;
import com.bugfender.sdk.internal.core.task.jobs.device.DeviceInfoKeyTask;
import com.bugfender.sdk.internal.core.task.jobs.device.DeviceInfoSaveTask;
import com.bugfender.sdk.internal.core.task.entry.EntryFlushTask;
import com.bugfender.sdk.internal.core.task.log.LogFlushTask;
import com.bugfender.sdk.internal.core.task.log.LogSyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ExecutorTaskRunner implements TaskRunner {

    private final KeyValueStore<String> keyValueStore;
    private final ExecutorService executor;
    private final RemoteApi api;
    private final Storage storage;

    public ExecutorTaskRunner(RemoteApi api, Storage storage, KeyValueStore<String> keyValueStore) {
        this.keyValueStore = keyValueStore;
        // With a pool of one thread, jobs never overlap: a flush and a sync submitted back to back
        // cannot touch storage or the remote API at the same time.
        this.executor = Executors.newFixedThreadPool(1);
        this.api = api;
        this.storage = storage;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R, T> Future<R> submit(Task<T> task) {
        Future<R> future = null;
        TaskKind kind = task.getKind();

        switch (kind) {
            case DOCUMENT:
                // The payload type must match the kind: a Long id for DOCUMENT, a DeviceInfo for
                // SEND_DEVICE_INFO, a String token for SYNC and FLUSH_ENTRIES, and Settings for
                // SAVE_SETTINGS. A mismatch throws ClassCastException on the caller's thread
                // before anything is queued.
                long documentId = (Long) task.getPayload().getValue();
                future = executor.submit(new DocumentTask(storage, documentId));
                break;
            case SEND_DEVICE_INFO:
                DeviceInfo deviceInfo = (DeviceInfo) task.getPayload().getValue();
                future = executor.submit(new DeviceInfoTask(api, deviceInfo));
                break;
            case FLUSH_LOGS:
                future = executor.submit(new LogFlushTask(storage, api));
                break;
            case SYNC:
                String token = (String) task.getPayload().getValue();
                future = executor.submit(new LogSyncTask(api, storage, token));
                break;
            case SAVE_SETTINGS:
                Settings settings = (Settings) task.getPayload().getValue();
                future = executor.submit(new ConfigSaveTask(keyValueStore, settings));
                break;
            case FLUSH_ENTRIES:
                token = (String) task.getPayload().getValue();
                future = executor.submit(new EntryFlushTask(storage, api, token));
                break;
            default:
                // Any kind not listed here throws a RuntimeException whose message ends with the
                // kind's name. This includes SAVE_DEVICE_INFO and DEVICE_INFO_KEY, which only the
                // two-argument overload accepts.
                throw new RuntimeException(StringDecoder.decode("") + kind);
        }

        return future;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R, T> Future<R> submit(Task<T> task, DeviceInfo deviceInfo) {
        Future<R> future = null;
        TaskKind kind = task.getKind();

        switch (kind) {
            case SAVE_DEVICE_INFO:
                future = executor.submit(new DeviceInfoSaveTask(api, keyValueStore, deviceInfo));
                break;
            case DEVICE_INFO_KEY:
                String deviceKey = (String) task.getPayload().getValue();
                future = executor.submit(new DeviceInfoKeyTask(keyValueStore, api, deviceInfo, deviceKey));
                break;
            default:
                throw new RuntimeException(StringDecoder.decode("") + kind);
        }

        return future;
    }
}
