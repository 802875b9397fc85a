/*
 * Tracker for AdapterView selections: bind replaces the item-selected listener with a wrapper tied
 * to this tracker that keeps the earlier listener; views that are not AdapterViews fail the cast.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.bugfender.sdk.internal.core.LogSink;
import com.bugfender.sdk.internal.lifecycle.reflect.ViewListeners;

public class ItemSelectedHub extends InteractionTracker {

    public ItemSelectedHub(final LogSink target, final boolean enabled) {
        super(target, enabled);
    }

    @Override
    public <T extends View> void bind(final T view) {
        ((AdapterView<?>) view).setOnItemSelectedListener(
                new ItemSelectedListenerWrapper(this, ViewListeners.getOnItemSelectedListener(view)));
    }
}
