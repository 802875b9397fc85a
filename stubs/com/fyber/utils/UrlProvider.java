/*
 * Stand-in for the ad service's URL table (com.fyber.utils.UrlProvider). Every key maps to one
 * server base URL, taken from the system property fyber.url; it is empty when that is not set.
 */
package com.fyber.utils;

public final class UrlProvider {
    private static final String URL_SETTING = "fyber.url";

    private UrlProvider() {
    }

    public static String getUrl(String key) {
        return System.getProperty(URL_SETTING, "");
    }
}
