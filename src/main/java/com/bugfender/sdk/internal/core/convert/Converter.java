/*
 * One-way conversion from a source type to a target type, shared by the serializers and file
 * loaders.
 */
package com.bugfender.sdk.internal.core.convert;

public interface Converter<F, T> {

    T convert(F value);
}
