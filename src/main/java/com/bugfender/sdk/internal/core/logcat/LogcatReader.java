/*
 * Runs an external process on its own thread and feeds each line of its output to a listener. run
 * first executes one decoded command and waits for it to finish, then starts a second process from
 * a decoded prefix plus the constructor's command. readLoop reads that process's output until it
 * ends or stopReading clears the flag, then closes the stream and destroys the process.
 */
package com.bugfender.sdk.internal.core.logcat;

import bootstrap.StringDecoder;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatReader extends Thread implements Cloneable {

    private static final String EMPTY = "";
    private Process process;
    private BufferedReader reader;
    /**
     * Volatile so that stopReading, called from another thread, is seen by the read loop; the flag
     * is checked only between lines, so a blocked readLine delays the stop until the next line or
     * the end of the stream.
     */
    private volatile boolean running = true;
    private LogLineListener listener;

    private final String command;

    public LogcatReader(String command) {
        super();
        this.command = command;
    }

    private void deliverLine(String line) {
        // Lines that arrive while no listener is set are read and dropped.
        if (this.listener != null) {
            this.listener.onLine(line);
        }
    }

    private void readLoop() {
        BufferedReader readPipe = this.openReader();
        // No process exists when launching failed in run, so nothing is read.
        if (readPipe == null) {
            return;
        }
        try {
            String next = readPipe.readLine();
            while (next != null && this.running) {
                this.deliverLine(next);
                next = readPipe.readLine();
            }
        } catch (IOException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        } finally {
            try {
                readPipe.close();
            } catch (IOException ignored) {
            }
            this.process.destroy();
        }
    }

    private BufferedReader openReader() {
        if (this.reader == null && this.process != null) {
            this.reader = new BufferedReader(new InputStreamReader(this.process.getInputStream()));
        }
        return this.reader;
    }

    public LogLineListener getListener() {
        return this.listener;
    }

    public void setListener(LogLineListener listener) {
        this.listener = listener;
    }

    public void stopReading() {
        this.running = false;
    }

    @Override
    public void run() {
        super.run();
        try {
            Runtime.getRuntime().exec(StringDecoder.decode("")).waitFor();
            this.process = Runtime.getRuntime().exec(StringDecoder.decode("") + this.command);
        } catch (IOException | InterruptedException e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        this.readLoop();
    }

}
