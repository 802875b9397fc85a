/*
 * Makes each part that the entry point wires up and hides the concrete classes behind their
 * interfaces: file storage, the system connectivity checker, device info and the prefs-backed
 * key-value store. No method caches anything; every call returns a new object. Shared parts, such
 * as the serializers built on one Gson, must therefore be made once and passed along, as start
 * does.
 */
package com.bugfender.sdk.internal;

import bootstrap.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.bugfender.sdk.internal.system.SdkConfig;
import com.bugfender.sdk.internal.system.ConnectivityChecker;
import com.bugfender.sdk.internal.system.DeviceInfo;
import com.bugfender.sdk.internal.core.conversion.entry.EntrySerializer;
import com.google.gson.Gson;

public class ComponentFactory {
    public SdkConfig createSdkConfig() {
        return new SdkConfig();
    }

    /**
     * The loader parses with the serializer it is handed; start passes the same instance that it
     * gives to storage for writing.
     */
    public com.bugfender.sdk.internal.core.conversion.entry.EntryFileLoader createEntryFileLoader(EntrySerializer entrySerializer) {
        return new com.bugfender.sdk.internal.core.conversion.entry.EntryFileLoader(entrySerializer);
    }

    public com.bugfender.sdk.internal.core.conversion.log.RecordFileLoader createRecordFileLoader(com.bugfender.sdk.internal.core.conversion.log.RecordSerializer recordSerializer) {
        return new com.bugfender.sdk.internal.core.conversion.log.RecordFileLoader(recordSerializer);
    }

    public com.bugfender.sdk.internal.core.conversion.document.DocumentFileLoader createDocumentFileLoader(com.bugfender.sdk.internal.core.conversion.document.SessionSerializer sessionSerializer) {
        return new com.bugfender.sdk.internal.core.conversion.document.DocumentFileLoader(sessionSerializer);
    }

    public com.bugfender.sdk.internal.core.conversion.document.SessionSerializer createSessionSerializer(Gson gson) {
        return new com.bugfender.sdk.internal.core.conversion.document.SessionSerializer(gson);
    }

    /**
     * Returns ConnectivityChecker behind the interface that the entry point polls on every save.
     */
    public com.bugfender.sdk.internal.core.util.network.ConnectivityProvider createConnectivityProvider(Context ctx) {
        return new ConnectivityChecker(ctx);
    }

    /**
     * Backed by the system DeviceInfo, which start feeds with a DeviceContext and the preferences
     * from createPreferences, both built from the same Context.
     */
    public com.bugfender.sdk.internal.core.util.device.DeviceInfoProvider createDeviceInfoProvider(Context context,
                                                   com.bugfender.sdk.internal.memory.DeviceContext deviceContext, SharedPreferences prefs) {
        return new DeviceInfo(context, deviceContext, prefs);
    }

    /**
     * FileStorage takes the session serializer and loader first, then the record pair, then the
     * entry pair, unlike this method's record-first order.
     */
    public com.bugfender.sdk.internal.core.storage.Storage createStorage(Context context, com.bugfender.sdk.internal.core.conversion.log.RecordSerializer recordSerializer, com.bugfender.sdk.internal.core.conversion.log.RecordFileLoader recordFileLoader, com.bugfender.sdk.internal.core.conversion.document.SessionSerializer sessionSerializer,
                                                 com.bugfender.sdk.internal.core.conversion.document.DocumentFileLoader documentFileLoader, EntrySerializer entrySerializer, com.bugfender.sdk.internal.core.conversion.entry.EntryFileLoader entryFileLoader) {
        return new com.bugfender.sdk.internal.storage.FileStorage(context, sessionSerializer, documentFileLoader, recordSerializer, recordFileLoader, entrySerializer, entryFileLoader);
    }

    public SharedPreferences createPreferences(Context ctx) {
        // MODE_PRIVATE keeps the file readable only by this app, and Android returns the same
        // preferences object for the same name within one process.
        return ctx.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    public com.bugfender.sdk.internal.core.conversion.log.RecordSerializer createRecordSerializer(Gson gson) {
        return new com.bugfender.sdk.internal.core.conversion.log.RecordSerializer(gson);
    }

    public com.bugfender.sdk.internal.memory.DeviceContext createDeviceContext(Context ctx) {
        return new com.bugfender.sdk.internal.memory.DeviceContext(ctx);
    }

    public EntrySerializer createEntrySerializer(Gson gson) {
        return new EntrySerializer(gson);
    }

    /**
     * Returns the prefs-backed store that start hands to the network runner.
     */
    public com.bugfender.sdk.internal.core.prefs.KeyValueStore<String> createKeyValueStore(Context ctx) {
        return new com.bugfender.sdk.internal.core.prefs.PrefsStore(ctx);
    }
}
