/*
 * The one checked exception that RemoteApi methods throw, built from a mapped error.
 */
package com.bugfender.sdk.internal.core.error.exception;

import com.bugfender.sdk.internal.core.error.ErrorResult;
import com.bugfender.sdk.internal.core.errors.network.ApiException;

public class ApiCallException extends ApiException {

    public ApiCallException(ErrorResult<?> errorResult) {
        // Message and cause come from the wrapped error. When it is built from
        // RetrofitErrorMapper's result for an HTTP failure, the cause chain runs from this to
        // ApiException to RetrofitError.
        super(errorResult.getError().getMessage(), errorResult.getError());
    }
}
