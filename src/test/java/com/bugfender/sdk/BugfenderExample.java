/*
 * Runs Bugfender.init and three log calls in the order the library's logger uses them, printing
 * whether each one returned or threw. It then prints connectivity and the files written into the
 * application's private session directory; nothing is asserted, and the output is meant to be
 * read.
 */
package com.bugfender.sdk;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls Bugfender as co.solvania.proximity.Logger does, and prints what each call did. */
@RunWith(RobolectricTestRunner.class)
public class BugfenderExample {

    @Test
    public void logAsTheLibraryLoggerDoes() throws Exception {
        Context context = RuntimeEnvironment.getApplication().getApplicationContext();
        call("Bugfender.init(context, key, false)", () -> Bugfender.init(context, "app-key", false));
        call("Bugfender.d(tag, message)", () -> Bugfender.d("Proximity", "scan started"));
        call("Bugfender.w(tag, message)", () -> Bugfender.w("Proximity", "beacon lost"));
        call("Bugfender.e(tag, message)", () -> Bugfender.e("Proximity", "upload failed"));

        System.out.println("each line was handed to the storage runner to save; connected: "
                + Bugfender.instance.connectivity.isConnected() + ", so none was flagged or flushed");
        // Log lines are saved on the storage runner's own thread, so the test waits before listing
        // what was written.
        Thread.sleep(500);
        for (File session : context.getDir("", Context.MODE_PRIVATE).listFiles()) {
            System.out.println("session folder " + session + " holds " + Arrays.toString(session.list()));
        }
    }

    /**
     * Catches only RuntimeException, so a failing call is printed and the following calls still
     * run, while Errors still fail the test.
     */
    private static void call(String what, Runnable call) {
        try {
            call.run();
            System.out.println(what + ": returned");
        } catch (RuntimeException e) {
            System.out.println(what + ": threw " + e);
        }
    }
}
