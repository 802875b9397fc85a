/*
 * Sorts Retrofit failures by kind before they are wrapped for callers.
 */
package com.bugfender.sdk.internal.core.error.converter;

import com.bugfender.sdk.internal.core.error.ErrorResult;
import com.bugfender.sdk.internal.core.errors.network.ApiException;

import retrofit.RetrofitError;

/**
 * An answer of the server becomes an {@link ApiException}; any other failure stays as it is.
 */
public class RetrofitErrorMapper implements ErrorConverter<RetrofitError> {

    @Override
    public ErrorResult<?> mapError(RetrofitError error) {
        // The HTTP kind means the server answered with a non-2xx status; network, conversion and
        // unexpected failures skip the ApiException wrapping and keep their own type.
        if (error.getKind() == RetrofitError.Kind.HTTP) {
            return new ErrorResult<>(new ApiException(error.getMessage(), error));
        }
        return new ErrorResult<>(error);
    }
}
