/*
 * Holds a failure after mapping, so callers get one wrapper type whatever the source.
 */
package com.bugfender.sdk.internal.core.error;

public class ErrorResult<E extends Throwable> {

    private final E error;

    public ErrorResult(E error) {
        this.error = error;
    }

    public E getError() {
        return error;
    }
}
