package com.fyber.utils;

/**
 * A task handed to a thread (usually the main one) that runs {@link #onRun()}.
 */
public abstract class CallbackRunnable implements Runnable {

    @Override
    public void run() {
        onRun();
    }

    public abstract void onRun();
}
