/*
 * Stand-in for the ad service's UI texts (com.fyber.utils.UIStrings). Those texts are not in
 * this tree; each identifier stands for its own text.
 */
package com.fyber.utils;

import com.fyber.Fyber;

public final class UIStrings {

    private UIStrings() {
    }

    public static String get(Fyber.Settings.UIStringIdentifier identifier) {
        return identifier.name();
    }
}
