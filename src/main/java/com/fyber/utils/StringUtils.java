package com.fyber.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean nullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean notNullNorEmpty(String text) {
        return !nullOrEmpty(text);
    }

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }
}
