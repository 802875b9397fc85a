package com.bugfender.sdk.internal.core.storage;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.convert.Converter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of a FIFO queue that stores its data in different files
 */
public class FileQueue<T> implements Store<T> {

    private File directory;
    private String prefix;
    private File currentFile;
    private PrintWriter writer;
    private final Converter<T, String> serializer;
    private final Converter<File, List<T>> reader;

    /**
     * Constructor of the FileQueue.
     *
     * @param serializer the serializer which it takes the entity and return a string that represents it
     * @param reader     the reader converts a file into a List of entities.
     */
    public FileQueue(Converter<T, String> serializer, Converter<File, List<T>> reader) {
        this.serializer = serializer;
        this.reader = reader;
    }


    private long sizeOf(File dir) {
        long size = 0;
        if (dir.isDirectory() == false) {
            //If it is a file it simply return the size of the file
            size = dir.length();
        } else {
            //Otherwise recursively count all the folders content.
            File[] subFiles = dir.listFiles();
            for (File file : subFiles) {
                if (file.isFile()) {
                    size += file.length();
                } else {
                    size += sizeOf(file);
                }
            }
        }
        return size;
    }

    private List<T> collectMatching(String prefix, File file) {
        List<T> elements = new LinkedList<>();
        if (file.getName().startsWith(prefix)) {
            elements.addAll(reader.convert(file));
        }
        return elements;
    }

    private List<T> listMatching(File directory, String prefix) {
        List<T> elements = new LinkedList<>();
        if (directory != null) {
            for (File file : directory.listFiles()) {
                elements.addAll(collectMatching(prefix, file));
            }
        }
        return elements;
    }

    @Override
    public List<T> getItems() {
        //Returns all files within this queue matching with the prefix
        String flaggedPrefix = prefix + foorv.spu("");
        return listMatching(directory, flaggedPrefix);
    }

    @Override
    public void init(File directory, String prefix) {
        this.directory = directory;
        this.prefix = prefix;
    }

    @Override
    public boolean add(T value) {
        //Writes into the queue the value
        boolean result = false;
        try {
            if (writer == null) {
                currentFile = new File(directory, prefix);
                writer = new PrintWriter(new FileOutputStream(currentFile, true));
            }

            //Write a data into the current file
            //It is adding a new line as separator.
            String line = serializer.convert(value);
            writer.println(line);
            writer.flush();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<T> readItems() {
        //List all files with a given filter
        return listMatching(directory, prefix);
    }

    @Override
    public boolean rotate() {
        //It closes the writer if exists
        boolean result = false;
        if (writer != null) {
            writer.close();
            writer = null;
        }

        //It renames the current file so it is rotated
        if (currentFile != null) {
            File rotatedFile = new File(directory,
                    prefix + foorv.spu("") + System.currentTimeMillis() + foorv.spu(""));
            result = currentFile.renameTo(rotatedFile);
            if (result) {
                currentFile = null;
                writer = null;
            }
        }

        return result;
    }

    @Override
    public boolean deleteMatching() {
        //Deletes all files that match with the current prefix name.
        boolean result = true;
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.getName().startsWith(prefix + foorv.spu(""))) {
                boolean deleted = file.delete();
                if (!deleted) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public boolean deleteAll() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            file.delete();
        }
        return directory.delete();
    }

    @Override
    public long size() {
        return sizeOf(directory);
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean isFull() {
        return false;
    }
}
