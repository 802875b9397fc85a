package com.bugfender.sdk.internal.interaction.listeners;

import app.bootstrap.StringCipher;

import android.widget.CompoundButton;

/**
 * This class will be used to wrap the views's listeners and logging the information about the checked state of the button.
 *
 */
class CheckedChangeListenerWrapper implements CompoundButton.OnCheckedChangeListener {

    final CheckedHub hub;
    private final CompoundButton.OnCheckedChangeListener delegate;


    CheckedChangeListenerWrapper(final CheckedHub hub, final CompoundButton.OnCheckedChangeListener delegate) {
        this.hub=hub;
        this.delegate=delegate;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final String message = StringCipher.decode("") + String.valueOf(buttonView.getId()) + StringCipher.decode("") + isChecked + StringCipher.decode("");
        this.hub.getTarget().log(StringCipher.decode(""), message);
        this.hub.log(message);
        if (delegate != null) {
            delegate.onCheckedChanged(buttonView, isChecked);
        }
    }
}
