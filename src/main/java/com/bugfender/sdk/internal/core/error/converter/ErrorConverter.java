/*
 * Maps a library-specific failure into an ErrorResult that the rest of the code can handle.
 */
package com.bugfender.sdk.internal.core.error.converter;

import com.bugfender.sdk.internal.core.error.ErrorResult;

public interface ErrorConverter<E> {

    ErrorResult<?> mapError(E error);
}
