/*
 * Static guard that turns a null argument into an IllegalArgumentException carrying the caller's
 * message.
 */
package com.bugfender.sdk.internal.core.util;

public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
