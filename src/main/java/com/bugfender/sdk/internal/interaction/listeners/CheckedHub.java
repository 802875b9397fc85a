/*
 * Tracker for CompoundButton views: bind replaces the view's checked-change listener with a
 * wrapper that reports to this tracker and keeps the listener the view already had; any other view
 * fails the cast.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.bugfender.sdk.internal.core.LogSink;
import com.bugfender.sdk.internal.lifecycle.reflect.ViewListeners;

public class CheckedHub extends InteractionTracker {

    public CheckedHub(final LogSink target, final boolean enabled) {
        super(target, enabled);
    }

    @Override
    public <T extends View> void bind(final T view) {
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CheckedChangeListenerWrapper(this, ViewListeners.getOnCheckedChangeListener(view)));
    }
}
