/*
 * Turns one entity into JSON text and back with a shared Gson instance.
 */
package com.bugfender.sdk.internal.core.conversion;

import com.bugfender.sdk.internal.core.convert.Converter;
import com.google.gson.Gson;

/**
 * Writes an entity as one line of JSON and reads it back.
 */
public class JsonSerializer<T> implements Converter<T, String> {

    private final Gson gson;
    /**
     * Kept because the generic type is erased at run time, and Gson needs the concrete class to
     * rebuild an object in parse.
     */
    private final Class<T> type;

    public JsonSerializer(Gson gson, Class<T> type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public String convert(T value) {
        return gson.toJson(value);
    }

    public T parse(String line) {
        return gson.fromJson(line, type);
    }
}
