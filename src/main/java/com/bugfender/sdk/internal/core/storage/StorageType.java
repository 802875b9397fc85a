/*
 * Kinds of saved items: log lines and issue entries.
 */
package com.bugfender.sdk.internal.core.storage;

public enum StorageType {
    LOG, ENTRY
}
