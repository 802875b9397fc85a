/*
 * Chooses an interaction tracker by widget type and binds it to the view, built from the owner's
 * core and debug flag. One static set, shared by every instance, records the views already
 * handled, so a view is bound at most once while it stays reachable.
 */
package com.bugfender.sdk.internal.lifecycle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.bugfender.sdk.internal.interaction.listeners.CheckedHub;
import com.bugfender.sdk.internal.interaction.listeners.InteractionHub;
import com.bugfender.sdk.internal.interaction.listeners.ItemSelectedHub;
import com.bugfender.sdk.internal.interaction.listeners.Reporter;
import com.bugfender.sdk.internal.interaction.listeners.SeekBarHub;
import com.bugfender.sdk.internal.interaction.listeners.TextChangeLogger;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Binds to each view, once, the interaction logger that fits its type.
 */
class ViewClickListener implements Reporter {

    /**
     * Weakly keyed, so views that are garbage collected drop out of the set by themselves; being
     * static, the once-only rule holds across all instances.
     */
    private static final Set<View> BOUND = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final ActivityLifecycleListener owner;

    ViewClickListener(ActivityLifecycleListener owner) {
        this.owner = owner;
    }

    @Override
    public <T extends View> void bind(T view) {
        // add returns false when the view is already present, which makes any repeat call for the
        // same view do nothing.
        if (!BOUND.add(view)) {
            return;
        }
        Reporter reporter = null;
        // Order matters: in Android CompoundButton extends Button, so it is tested first or
        // checkboxes and switches would get a click tracker; views of no listed type are marked
        // bound but get no tracker.
        if (view instanceof CompoundButton) {
            reporter = new CheckedHub(owner.core, owner.debugEnabled);
        } else if (view instanceof Button) {
            reporter = new InteractionHub(owner.core, owner.debugEnabled);
        } else if (view instanceof SeekBar) {
            reporter = new SeekBarHub(owner.core, owner.debugEnabled);
        } else if (view instanceof EditText) {
            reporter = new TextChangeLogger(owner.core, owner.debugEnabled);
        } else if (view instanceof AdapterView) {
            reporter = new ItemSelectedHub(owner.core, owner.debugEnabled);
        }
        if (reporter != null) {
            reporter.bind(view);
        }
    }
}
