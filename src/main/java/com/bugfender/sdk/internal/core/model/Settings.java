/*
 * Wraps a map of string settings.
 */
package com.bugfender.sdk.internal.core.model;

import java.util.Map;

public class Settings {

    private final Map<String, String> values;

    public Settings(Map<String, String> values) {
        this.values = values;
    }

    /**
     * Returns the map passed in, not a copy.
     */
    public Map<String, String> getValues() {
        return values;
    }
}
