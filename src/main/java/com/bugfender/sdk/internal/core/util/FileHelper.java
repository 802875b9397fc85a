/*
 * Static file helpers that write a whole string to a file, read a file into a list of lines, and
 * empty a directory tree.
 */
package com.bugfender.sdk.internal.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FileHelper {

    private FileHelper() {
    }

    public static void writeFile(File file, String content) {
        try {
            // FileWriter replaces any existing content, and an IOException is only printed, so the
            // caller gets no signal back from this method.
            FileWriter writer = new FileWriter(file);
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // readLine strips line terminators and returns null at end of file; on an IOException
            // the lines read so far are returned, and a missing or empty file gives an empty list.
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Deletes the contents of a directory, sub-directories included.
     */
    public static void deleteRecursively(File directory) {
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            // A subdirectory is emptied first because File.delete does not remove a non-empty
            // directory; the directory passed in is itself kept.
            file.delete();
        }
    }
}
