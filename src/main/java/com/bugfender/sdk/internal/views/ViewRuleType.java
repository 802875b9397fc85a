/*
 * Enum with two constants, ID and CLASS_NAME, naming the kinds of view rule.
 */
package com.bugfender.sdk.internal.views;

public enum ViewRuleType {
    ID, CLASS_NAME
}
