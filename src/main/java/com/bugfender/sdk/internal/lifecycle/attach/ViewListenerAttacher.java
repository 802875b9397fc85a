/*
 * Depth-first: each child is handed over before its own children, a null group ends the walk
 * quietly, and the group passed in is not itself given to the reporter.
 */
package com.bugfender.sdk.internal.lifecycle.attach;

import android.view.View;
import android.view.ViewGroup;

import com.bugfender.sdk.internal.interaction.listeners.Reporter;

/**
 * Walks a view tree and hands each view to the reporter.
 */
public class ViewListenerAttacher {

    public void attach(ViewGroup group, Reporter reporter) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            reporter.bind(child);
            if (child instanceof ViewGroup) {
                attach((ViewGroup) child, reporter);
            }
        }
    }
}
