/*
 * Tracker for SeekBar changes: bind installs a wrapper around the seek bar's existing change
 * listener that also reports to this tracker; only SeekBar views may be passed.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import android.view.View;
import android.widget.SeekBar;

import com.bugfender.sdk.internal.core.LogSink;
import com.bugfender.sdk.internal.lifecycle.reflect.ViewListeners;

public class SeekBarHub extends InteractionTracker {

    public SeekBarHub(final LogSink target, final boolean enabled) {
        super(target, enabled);
    }

    @Override
    public <T extends View> void bind(final T view) {
        ((SeekBar) view).setOnSeekBarChangeListener(
                new SeekBarListenerWrapper(this, ViewListeners.getOnSeekBarChangeListener(view)));
    }
}
