/*
 * Uses reflection to read listener objects that Android views keep in non-public fields, giving
 * callers the click, seek-bar, checked-change and item-selected handlers that the public API only
 * lets them set. Each getter looks up a class by a decoded name, gets a declared field from it,
 * makes the field accessible and reads it, casting the result to the listener type. The click
 * lookup takes two steps: it reads a holder object from the view and then reads the listener field
 * from that holder. A missing class, a missing field or refused access is logged to logcat and the
 * getter returns null.
 */
package com.bugfender.sdk.internal.lifecycle.reflect;

import bootstrap.StringDecoder;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import java.lang.reflect.Field;

public class ViewListeners {

    /**
     * Returns null when the holder object read from the view is null, so no second read is
     * attempted.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static View.OnClickListener getOnClickListener(View view) {
        View.OnClickListener clickListener = null;
        String listenerInfo = StringDecoder.decode("");
        String listener = StringDecoder.decode("");
        try {
            Field listenerInfoField = Class.forName(listenerInfo).getDeclaredField(StringDecoder.decode(""));
            Object listenerInfoObj = null;
            // getDeclaredField throws NoSuchFieldException instead of returning null, so a lookup
            // failure ends up in the catch blocks below rather than skipping this branch.
            if (listenerInfoField != null){
                // The field is not public, and Field.get would throw IllegalAccessException
                // without this call.
                listenerInfoField.setAccessible(true);
                listenerInfoObj = listenerInfoField.get (view);
            }

            // This second field is read from the holder object, not from the view, so it needs a
            // non-null listenerInfoObj.
            Field listenerField = Class.forName(listener).getDeclaredField(StringDecoder.decode(""));
            if (listenerField != null && listenerInfoObj != null){
                clickListener = (View.OnClickListener) listenerField.get(listenerInfoObj);
            }
        } catch (NoSuchFieldException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (IllegalAccessException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (ClassNotFoundException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return clickListener;
    }

    /**
     * Reads one field directly from the view, with no holder step. Field.get throws
     * IllegalArgumentException if the view is not an instance of the looked-up class.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener(View view) {
        SeekBar.OnSeekBarChangeListener listener = null;
        String viewClass = StringDecoder.decode("");
        try {
            Field listenerField = Class.forName(viewClass).getDeclaredField(StringDecoder.decode(""));
            if (listenerField != null){
                listenerField.setAccessible(true);
                // Field.get returns null when the seek bar has no listener, so this null means the
                // same thing as a failed lookup.
                listener = (SeekBar.OnSeekBarChangeListener) listenerField.get (view);
            }
        } catch (NoSuchFieldException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (ClassNotFoundException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (IllegalAccessException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return listener;
    }

    /**
     * Uses the same one-step pattern as the seek-bar getter, but casts the value to
     * CompoundButton.OnCheckedChangeListener.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(View view) {
        CompoundButton.OnCheckedChangeListener listener = null;
        String viewClass = StringDecoder.decode("");
        try {
            Field listenerField = Class.forName(viewClass).getDeclaredField(StringDecoder.decode(""));
            if (listenerField != null){
                listenerField.setAccessible(true);
                listener = (CompoundButton.OnCheckedChangeListener) listenerField.get (view);
            }
        } catch (NoSuchFieldException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (ClassNotFoundException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (IllegalAccessException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return listener;
    }

    /**
     * Uses the same one-step pattern for AdapterView item-selected listeners and returns null
     * after any caught failure.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static AdapterView.OnItemSelectedListener getOnItemSelectedListener(View view) {
        AdapterView.OnItemSelectedListener listener = null;
        String viewClass = StringDecoder.decode("");
        try {
            Field listenerField = Class.forName(viewClass).getDeclaredField(StringDecoder.decode(""));
            if (listenerField != null){
                listenerField.setAccessible(true);
                listener = (AdapterView.OnItemSelectedListener) listenerField.get (view);
            }
        } catch (NoSuchFieldException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (ClassNotFoundException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (IllegalAccessException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return listener;
    }
}
