/*
 * Stand-in for the ad service's entry point (com.fyber.Fyber), which is not rebuilt here.
 * Its configs answer that the SDK is started, run submitted work on the fragment's
 * TaskExecutor, post callbacks to the main looper and hand out the default credentials.
 */
package com.fyber;

import android.os.Handler;
import android.os.Looper;

import com.fyber.config.TaskExecutor;
import com.fyber.utils.CallbackRunnable;
import com.fyber.utils.h;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class Fyber {
    private static final a configs = new a();

    private Fyber() {
    }

    public static a getConfigs() {
        return configs;
    }

    public static final class a {
        private final TaskExecutor executor = new TaskExecutor();
        private final h config = new h();

        public boolean isReady() {
            return true;
        }

        public <T> Future<T> submit(Callable<T> task) {
            return executor.submit(task);
        }

        public Future<?> submit(Runnable task) {
            return executor.submit(task);
        }

        public static void post(CallbackRunnable callback) {
            new Handler(Looper.getMainLooper()).post(callback);
        }

        public com.fyber.a.a e() {
            return com.fyber.a.a.a_4;
        }

        public h a() {
            return config;
        }
    }

    public static final class Settings {

        /**
         * The SDK's enum has many more identifiers; this stub defines only four.
         */
        public enum UIStringIdentifier {
            VCS_DEFAULT_CURRENCY,
            VCS_COINS_NOTIFICATION,
            ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,
            ERROR_LOADING_OFFERWALL
        }
    }
}
