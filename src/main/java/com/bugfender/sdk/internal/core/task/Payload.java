/*
 * Holds the single input value that a task carries.
 */
package com.bugfender.sdk.internal.core.task;

public class Payload<T> {

    private final T value;

    public Payload(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
