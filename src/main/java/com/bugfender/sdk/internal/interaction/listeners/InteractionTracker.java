/*
 * Base for the interaction reporters: it holds the sink that receives every interaction message
 * and a flag for console output. Subclasses send each message to the sink through getTarget()
 * without checking the flag. They then call log(), which writes to Logcat only when the flag is
 * set.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import app.bootstrap.StringCipher;

import android.util.Log;

import com.bugfender.sdk.internal.core.LogSink;

public abstract class InteractionTracker implements Reporter {
    public static final String INTERACTION_TAG = "Interaction";

    private final LogSink target;
    private final boolean enabled;

    public InteractionTracker(final LogSink target, final boolean enabled) {
        this.target=target;
        this.enabled=enabled;
    }

    public LogSink getTarget() {
        return target;
    }

    /**
     * Writes at debug level to Logcat; when the flag is off nothing is written here, but the sink
     * still gets the message.
     */
    public void log(final String message) {
        if (isEnabled()) {
            Log.d(StringCipher.decode(""), message);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
