/*
 * Works with JsonSerializer: each line of the file is parsed on its own, in file order. An empty
 * file gives an empty list, and one malformed line makes the whole read fail with the parser's
 * exception.
 */
package com.bugfender.sdk.internal.core.conversion;

import com.bugfender.sdk.internal.core.convert.Converter;
import com.bugfender.sdk.internal.core.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a file holding one JSON entity a line.
 */
public class JsonFileLoader<T> implements Converter<File, List<T>> {

    private final JsonSerializer<T> serializer;

    public JsonFileLoader(JsonSerializer<T> serializer) {
        this.serializer = serializer;
    }

    @Override
    public List<T> convert(File file) {
        List<T> items = new ArrayList<>();
        for (String line : FileHelper.readLines(file)) {
            items.add(serializer.parse(line));
        }
        return items;
    }
}
