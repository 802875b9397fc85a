/*
 * Converts one value, or a list of values, from one type to another.
 */
package com.bugfender.sdk.internal.core.mapper;

import java.util.List;

public interface Mapper<F, T> {

    T map(F value);

    List<T> mapAll(List<F> values);
}
