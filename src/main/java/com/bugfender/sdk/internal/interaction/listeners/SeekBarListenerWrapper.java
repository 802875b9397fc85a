/*
 * Wraps a SeekBar listener so that each progress change is logged with the bar's id and progress,
 * then forwarded. Logging happens on every change, whether it came from the user or from code,
 * because fromUser is not used in the message. The start and stop of a touch drag are forwarded
 * without logging. A null original listener is allowed for all three callbacks.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import app.bootstrap.StringCipher;

import android.widget.SeekBar;

/**
 * This class will be used to wrap the SeekBar listeners and logging the progress of the seekbar.
 *
 */
class SeekBarListenerWrapper implements SeekBar.OnSeekBarChangeListener {

    final SeekBarHub hub;
    private final SeekBar.OnSeekBarChangeListener delegate;

    public SeekBarListenerWrapper(final SeekBarHub hub, final SeekBar.OnSeekBarChangeListener delegate) {
        this.hub=hub;
        this.delegate=delegate;
    }


    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        // The logged value is read from the bar itself rather than taken from the progress
        // argument; the argument is still what gets forwarded.
        final String message = StringCipher.decode("") + seekBar.getId() + StringCipher.decode("") + seekBar.getProgress() + StringCipher.decode("");
        this.hub.getTarget().log(StringCipher.decode(""), message);
        this.hub.log(message);

        if (this.delegate != null) {
            this.delegate.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    /**
     * Touch start and stop carry no progress, so they are passed through without a log entry.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.delegate != null) {
            this.delegate.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.delegate != null) {
            this.delegate.onStopTrackingTouch(seekBar);
        }
    }
}
