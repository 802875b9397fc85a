/*
 * Typed store of items kept under the directory and prefix passed to init, with rotation,
 * deletion, size checks and full or empty checks.
 */
package com.bugfender.sdk.internal.core.storage;

import java.io.File;
import java.util.List;

public interface Store<T> {

    void init(File directory, String prefix);

    boolean add(T value);

    List<T> getItems();

    List<T> readItems();

    boolean rotate();

    boolean deleteMatching();

    boolean deleteAll();

    long size();

    boolean isFull();

    boolean isEmpty();
}
