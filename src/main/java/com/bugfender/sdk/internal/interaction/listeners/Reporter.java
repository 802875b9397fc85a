/*
 * Interface for anything that attaches interaction tracking to a given view.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import android.view.View;

public interface Reporter {

    <T extends View> void bind(T view);
}
