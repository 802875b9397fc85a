/*
 * Wraps a click listener so that each tap on a button is logged before the original listener runs.
 * The message holds the view id and the button's current label. It goes first to the hub's target
 * sink, then to the hub's own log.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import app.bootstrap.StringCipher;

import android.view.View;
import android.widget.Button;

/**
 * This class will be used to wrap the views's listeners and logging the information about the button tapped.
 *
 */
class ClickListenerWrapper implements View.OnClickListener {

    /**
     * Hub whose target sink and log method receive the message on every tap.
     */
    final InteractionHub hub;
    /**
     * Original listener; it may be null, in which case the tap is only logged.
     */
    private final View.OnClickListener delegate;

    ClickListenerWrapper(final InteractionHub hub, final View.OnClickListener delegate) {
        this.hub=hub;
        this.delegate=delegate;
    }

    @Override
    public void onClick(final View view) {
        // The view must be a Button or a subclass of it, or this cast throws ClassCastException
        // before anything is logged.
        final Button clickedButton = (Button) view;
        final String message = StringCipher.decode("") + String.valueOf(view.getId()) + StringCipher.decode("") + clickedButton.getText() + StringCipher.decode("");
        this.hub.getTarget().log(StringCipher.decode(""), message);
        this.hub.log(message);

        // The original listener runs after both log calls, so the tap is recorded even if that
        // listener throws.
        if (delegate != null) {
            delegate.onClick(view);
        }
    }
}
