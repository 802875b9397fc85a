/*
 * Builds every part once on init, stores a new session on a single storage runner, and then saves
 * each log line it receives. Lines come from app code through the static shortcuts, from the
 * activity lifecycle listener and from the logcat collector. Storage work and network work run on
 * separate runners. The session task is awaited before the first sync is queued. Each saved line
 * may start a flag-then-flush cycle, and only one flush runs at a time.
 */
package com.bugfender.sdk;

import bootstrap.StringDecoder;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.bugfender.sdk.internal.ComponentFactory;
import com.bugfender.sdk.internal.core.LogSink;
import com.bugfender.sdk.internal.core.conversion.document.SessionSerializer;
import com.bugfender.sdk.internal.core.conversion.entry.EntrySerializer;
import com.bugfender.sdk.internal.core.conversion.log.RecordSerializer;
import com.bugfender.sdk.internal.core.executor.ExecutorTaskRunner;
import com.bugfender.sdk.internal.core.executor.SingleThreadTaskRunner;
import com.bugfender.sdk.internal.core.factory.ServiceFactory;
import com.bugfender.sdk.internal.core.logcat.LogcatCollector;
import com.bugfender.sdk.internal.core.logcat.LogcatReader;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.logcat.entry.LogLevel;
import com.bugfender.sdk.internal.core.mapper.TokenMapper;
import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.model.Document;
import com.bugfender.sdk.internal.core.model.Token;
import com.bugfender.sdk.internal.core.model.UserSession;
import com.bugfender.sdk.internal.core.networking.RemoteApi;
import com.bugfender.sdk.internal.core.networking.RetrofitBugfenderApi;
import com.bugfender.sdk.internal.core.storage.Storage;
import com.bugfender.sdk.internal.core.task.Payload;
import com.bugfender.sdk.internal.core.task.Task;
import com.bugfender.sdk.internal.core.task.TaskKind;
import com.bugfender.sdk.internal.core.util.device.DeviceInfoProvider;
import com.bugfender.sdk.internal.core.util.network.ConnectivityProvider;
import com.bugfender.sdk.internal.lifecycle.ActivityLifecycleListener;
import com.google.gson.Gson;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Entry point: creates and joins the parts, saves each line logged, and flags and flushes the saved lines
 * while connected.
 */
public class Bugfender implements LogSink {

    /**
     * Set by init and read by the static shortcuts; before init it is null, so d, w and e would
     * throw NullPointerException.
     */
    static Bugfender instance;

    SingleThreadTaskRunner storageRunner;
    ExecutorTaskRunner networkRunner;
    ConnectivityProvider connectivity;
    /**
     * Future of the last flush submitted; null until the first flush, and checked in save so a new
     * flush starts only after the previous one is done.
     */
    private Future<?> flush;

    public static void init(Context context, String appKey, boolean debug) {
        instance = new Bugfender();
        instance.start(context, appKey, debug);
    }

    /**
     * Wires parts in dependency order: serializers before their loaders and the storage, storage
     * before the runners that use it, and device info before the session document and the HTTP
     * client.
     */
    private void start(Context context, String appKey, boolean debug) {
        ComponentFactory factory = new ComponentFactory();
        ServiceFactory services = new ServiceFactory();
        Gson gson = services.createGson();
        SessionSerializer sessionSerializer = factory.createSessionSerializer(gson);
        RecordSerializer recordSerializer = factory.createRecordSerializer(gson);
        EntrySerializer entrySerializer = factory.createEntrySerializer(gson);
        Storage storage = factory.createStorage(context, recordSerializer,
                factory.createRecordFileLoader(recordSerializer), sessionSerializer,
                factory.createDocumentFileLoader(sessionSerializer), entrySerializer,
                factory.createEntryFileLoader(entrySerializer));
        DeviceInfoProvider device = factory.createDeviceInfoProvider(context,
                factory.createDeviceContext(context), factory.createPreferences(context));
        connectivity = factory.createConnectivityProvider(context);

        storageRunner = new SingleThreadTaskRunner(storage);
        // The session document is written on the storage runner; its future is kept so the sync
        // below can wait for it.
        Future<?> config = storageRunner.submit(
                new Task<>(TaskKind.CONFIG, new Payload<>(createDocument(appKey, device))));

        // Lines parsed by the collector come back through this object's LogSink methods, as do
        // lines from the lifecycle listener registered next; the cast fails with
        // ClassCastException unless the application context is an Application.
        new LogcatCollector(new LogcatReader(StringDecoder.decode("")), this).start();
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(
                        new ActivityLifecycleListener(this, factory.createSdkConfig(), debug));

        TokenMapper tokenMapper = services.createTokenMapper();
        // Integer.parseInt on the version code throws NumberFormatException if it is not a plain
        // integer, which would end start before the network runner exists.
        RemoteApi api = new RetrofitBugfenderApi(
                services.createRestServiceBuilder(
                        services.createHttpClient(appKey, Integer.parseInt(device.getVersionCode())), debug),
                services.createRecordMapper(services.createItemMapper(), services.createEntityMapper(tokenMapper)),
                services.createLogMapper(), services.createEventMapper(tokenMapper), services.createItemMapper());
        networkRunner = new ExecutorTaskRunner(api, storage, factory.createKeyValueStore(context));
        // Blocks the caller until the session is stored, so the sync never runs ahead of it; a
        // failure in that task is swallowed by await and the sync still goes ahead.
        await(config);
        networkRunner.submit(new Task<>(TaskKind.SYNC, new Payload<>(appKey)));
    }

    /**
     * The local session id is the current time in milliseconds, so sessions started later get
     * larger ids.
     */
    private static Document createDocument(String appKey, DeviceInfoProvider device) {
        UserSession userSession = UserSession.of(Token.of(appKey), device.getVersionName(), device.getVersionCode());
        DeviceInfo deviceInfo = DeviceInfo.of(device.getInstallId(), device.getModel(), device.getOsVersion(),
                String.valueOf(Build.VERSION.SDK_INT));
        return new Document(System.currentTimeMillis(), userSession, deviceInfo, device.getVersionCode(), appKey,
                new Date(), device.getLanguage(), device.getVersionName());
    }

    /**
     * Waits on a task only to keep ordering; an execution failure is ignored, and an interrupt is
     * set again on the thread so callers further up still see it.
     */
    private static void await(Future<?> future) {
        try {
            future.get();
        } catch (ExecutionException ignored) {

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Synchronized so that checking and replacing flush happen as one step, since logcat, the
     * lifecycle listener and app code may call in at once. Example: connected with flush null, a
     * line is saved, logs are flagged and a flush starts; a second line that arrives while that
     * flush runs is only saved, and it is flagged by the first call after the flush is done.
     * Offline, lines are only saved.
     */
    private synchronized void save(LogLevel level, String tag, String message) {
        storageRunner.submit(new Task<>(TaskKind.SAVE_LOG, new Payload<>(new LogEntry(level, tag, message))));
        if (connectivity.isConnected() && (flush == null || flush.isDone())) {
            // The flag task is queued after the save on the same runner, and waiting for it means
            // the flush starts only once the lines are marked; the logging thread is blocked for
            // that time.
            await(storageRunner.submit(new Task<>(TaskKind.FLAG_LOGS, null)));
            flush = networkRunner.submit(new Task<>(TaskKind.FLUSH_LOGS, null));
        }
    }

    /**
     * Each LogSink method fixes a level and goes through save.
     */
    @Override
    public void log(String tag, String message) {
        save(LogLevel.DEBUG, tag, message);
    }

    @Override
    public void warning(String tag, String message) {
        save(LogLevel.WARN, tag, message);
    }

    @Override
    public void error(String tag, String message) {
        save(LogLevel.ERROR, tag, message);
    }

    /**
     * Static shortcuts to the instance made by init: d logs at DEBUG, w at WARN and e at ERROR.
     */
    public static void d(String tag, String message) {
        instance.log(tag, message);
    }

    public static void w(String tag, String message) {
        instance.warning(tag, message);
    }

    public static void e(String tag, String message) {
        instance.error(tag, message);
    }
}
