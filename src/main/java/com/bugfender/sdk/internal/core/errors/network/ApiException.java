/*
 * Checked failure of a server call, which carries the underlying error as its cause.
 */
package com.bugfender.sdk.internal.core.errors.network;

public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
