/*
 * Typed reads and writes of key-value data with keys of type K.
 */
package com.bugfender.sdk.internal.core.prefs;

import java.util.Map;

public interface KeyValueStore<K> {

    Map<String, ?> getAll();

    boolean readBoolean(K key);

    boolean writeBoolean(K key, Boolean value);

    boolean writeFloat(K key, Float value);

    boolean writeInt(K key, Integer value);

    boolean writeString(K key, String value);

    String getString(K key);

    Integer getInt(K key);

    Float getFloat(K key);

    /**
     * Unlike the typed methods, both removals take a String key whatever K is.
     */
    boolean removeWithMarker(String key);

    boolean remove(String key);
}
