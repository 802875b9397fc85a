package com.fyber.utils;

import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Whether there are params to add.
     */
    public static boolean notNullNorEmpty(Map<String, String> params) {
        return params != null && !params.isEmpty();
    }
}
