/*
 * Copies every value of a Settings object into a key-value store as a Callable, and returns true
 * only when every single write reported success.
 */
package com.bugfender.sdk.internal.core.task.jobs.device;

import com.bugfender.sdk.internal.core.model.Settings;
import com.bugfender.sdk.internal.core.prefs.KeyValueStore;

import java.util.Map;
import java.util.concurrent.Callable;

public class ConfigSaveTask implements Callable {

    private final KeyValueStore<String> keyValueStore;
    private final Settings settings;

    public ConfigSaveTask(KeyValueStore<String> keyValueStore, Settings settings) {
        this.keyValueStore = keyValueStore;
        this.settings = settings;
    }

    public Boolean execute() throws Exception {
        boolean saved = true;
        for (Map.Entry<String, String> value : settings.getValues().entrySet()) {
            // The write is evaluated before the && so every entry is still written after an
            // earlier failure; saved only remembers whether any write returned false.
            saved = keyValueStore.writeString(value.getKey(), value.getValue()) && saved;
        }
        return saved;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }
}
