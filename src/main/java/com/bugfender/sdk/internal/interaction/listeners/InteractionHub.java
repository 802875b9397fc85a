/*
 * Tracker for clicks: bind swaps the view's click listener for a wrapper that reports to this
 * tracker and still holds the listener that was set before.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import android.view.View;

import com.bugfender.sdk.internal.core.LogSink;
import com.bugfender.sdk.internal.lifecycle.reflect.ViewListeners;

public class InteractionHub extends InteractionTracker {

    public InteractionHub(final LogSink target, final boolean enabled) {
        super(target, enabled);
    }

    @Override
    public <T extends View> void bind(final T view) {
        view.setOnClickListener(new ClickListenerWrapper(this, ViewListeners.getOnClickListener(view)));
    }
}
