/*
 * Wraps a private SharedPreferences file as a key-value store that keeps each written value twice,
 * under its key and under a marker key formed by appending a decoded suffix. Each typed write
 * first compares the new value with the marker copy and, when they are equal, skips the commit and
 * reports success; otherwise both entries are committed together. The Object overloads cast their
 * key to String and delegate, and getAll hides keys matching two decoded texts.
 */
package com.bugfender.sdk.internal.core.prefs;

import bootstrap.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class PrefsStore implements KeyValueStore {

    private SharedPreferences prefs;

    public static final String BLANK_STRING = "";

    public static final String EMPTY_STRING = "";

    public static final int DEFAULT_INT = -1;

    public static final long DEFAULT_LONG = -1L;

    public static final String DEFAULT_STRING = "";

    public static final boolean DEFAULT_BOOLEAN = false;

    public PrefsStore(Context context) {
        this.prefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    private Editor editor() {
        return this.prefs.edit();
    }

    // Compares against the shadow copy stored under the marker key; never unchanged on the first run.
    private boolean isBooleanUnchanged(String key, Boolean value) {
        // The first-run flag is consumed only here, so the first boolean write on a fresh file
        // commits whichever key it targets, and later boolean writes compare normally.
        if (consumeFirstRunFlag()) {
            return false;
        }
        String markerKey = markerKey(key);
        boolean oldValue = this.readBoolean(markerKey);
        return oldValue == value;
    }

    private boolean isFloatUnchanged(String key, Float value) {
        String markerKey = markerKey(key);
        Float oldValue = this.getFloat(markerKey);
        // Unlike the boolean check, this ignores the first-run flag; an absent marker reads as
        // -1.0F, so a first write of 2.5F compares -1.0 with 2.5, finds them different and
        // commits.
        return oldValue.equals(value);
    }

    private boolean isIntUnchanged(String key, Integer value) {
        String markerKey = markerKey(key);
        Integer oldValue = this.getInt(markerKey);
        return oldValue.equals(value);
    }

    private boolean isStringUnchanged(String key, String value) {
        String markerKey = markerKey(key);
        String oldValue = this.getString(markerKey);
        return oldValue.equals(value);
    }

    // Returns whether this is the first run and clears the flag if so.
    private boolean consumeFirstRunFlag() {
        // The flag defaults to true, so a missing entry means first run; commit writes
        // synchronously before the result is returned.
        boolean isFirstRun = this.prefs.getBoolean(StringDecoder.decode(""), true);
        if (isFirstRun) {
            Editor ed = this.prefs.edit();
            ed.putBoolean(StringDecoder.decode(""), false);
            ed.commit();
        }
        return isFirstRun;
    }

    private String markerKey(String key) {
        return key + StringDecoder.decode("");
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> returnMap = new HashMap<String, Object>();
        Map<String, ?> mapToFilter = this.prefs.getAll();
        for (String key : mapToFilter.keySet()) {
            // Keys containing one decoded text, and any key equal to another ignoring case, are
            // left out; all other entries are copied into a new map.
            if (!key.contains(StringDecoder.decode("")) && !key.equalsIgnoreCase(StringDecoder.decode(""))) {
                returnMap.put(key, mapToFilter.get(key));
            }
        }
        return returnMap;
    }

    @Override
    public boolean readBoolean(Object key) {
        // The cast gives the argument static type String, so this call picks the String overload
        // instead of recursing; a key of another type throws ClassCastException.
        return this.readBoolean((String) key);
    }

    @Override
    public boolean writeBoolean(Object key, Boolean value) {
        return this.writeBoolean((String) key, value);
    }

    @Override
    public boolean writeFloat(Object key, Float value) {
        return this.writeFloat((String) key, value);
    }

    @Override
    public boolean writeInt(Object key, Integer value) {
        return this.writeInt((String) key, value);
    }

    @Override
    public boolean writeString(Object key, String value) {
        return this.writeString((String) key, value);
    }

    @Override
    public String getString(Object key) {
        return this.getString((String) key);
    }

    @Override
    public boolean removeWithMarker(String key) {
        Editor ed = this.editor();
        ed.remove(key);
        // Key and marker are removed in a single commit.
        ed.remove(this.markerKey(key));
        return ed.commit();
    }

    @Override
    public boolean remove(String key) {
        // Only the main key is removed; its marker stays, and later writes still compare against
        // it.
        Editor ed = this.editor();
        ed.remove(key);
        return ed.commit();
    }

    public boolean writeBoolean(String key, Boolean value) {
        if (!this.isBooleanUnchanged(key, value)) {
            Editor editor = this.editor();
            // Key and marker go into the same editor, so one commit updates both and its result is
            // returned.
            editor.putBoolean(key, value);
            editor.putBoolean(this.markerKey(key), value);
            return editor.commit();
        }
        return true;
    }

    @Override
    public Integer getInt(Object key) {
        return this.getInt((String) key);
    }

    public boolean readBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    @Override
    public Float getFloat(Object key) {
        return this.getFloat((String) key);
    }

    public String getString(String key) {
        return prefs.getString(key, StringDecoder.decode(""));
    }

    public Float getFloat(String key) {
        return prefs.getFloat(key, -1.0F);
    }

    public Integer getInt(String key) {
        return prefs.getInt(key, DEFAULT_INT);
    }

    public boolean writeFloat(String key, Float value) {
        if(!this.isFloatUnchanged(key, value)) {
            Editor editor = this.editor();
            editor.putFloat(key, value);
            editor.putFloat(this.markerKey(key), value);
            return editor.commit();
        }
        return true;
    }

    public boolean writeInt(String key, Integer value) {
        // For example, writeInt with 5 twice: the first call reads -1 from the absent marker and
        // commits both entries, the second reads 5, matches and returns true without touching the
        // file.
        if(!this.isIntUnchanged(key, value)) {
            Editor editor = this.editor();
            editor.putInt(key, value);
            editor.putInt(this.markerKey(key), value);
            return editor.commit();
        }
        return true;
    }

    public boolean writeString(String key, String value) {
        if(!this.isStringUnchanged(key, value)) {
            Editor editor = this.editor();
            editor.putString(key, value);
            editor.putString(this.markerKey(key), value);
            return editor.commit();
        }
        return true;
    }

}
