package com.fyber.utils;

import java.util.Map;

public final class m {

    private m() {
    }

    /**
     * Whether there are params to add.
     */
    public static boolean b(Map<String, String> params) {
        return params != null && !params.isEmpty();
    }
}
