/*
 * Records each activity lifecycle callback it receives as an entry on the shared LogSink, made of
 * a decoded prefix plus the activity's simple class name, and copies the same text to logcat when
 * debugEnabled is set. When an activity starts, it also takes the first child of the activity's
 * content frame. If that child is a ViewGroup, it is handed to a ViewListenerAttacher together
 * with a new ViewClickListener bound to this listener. Callbacks arrive only after an instance is
 * registered with an Application.
 */
package com.bugfender.sdk.internal.lifecycle;

import bootstrap.StringDecoder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bugfender.sdk.internal.core.LogSink;
import com.bugfender.sdk.internal.lifecycle.attach.ViewListenerAttacher;
import com.bugfender.sdk.internal.system.SdkConfig;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "";
    public final LogSink core;
    final SdkConfig config;
    boolean debugEnabled;
    /**
     * Created once in the constructor and reused for every activity that starts.
     */
    private ViewListenerAttacher attacher;

    public ActivityLifecycleListener(LogSink core, SdkConfig config, boolean debugEnabled) {
        this.core = core;
        this.config = config;
        this.debugEnabled = debugEnabled;
        attacher = new ViewListenerAttacher();
    }

    private String getActivityName(Activity activity){
        // getSimpleName drops the package, so two activities with the same simple name in
        // different packages produce identical log text.
        return activity.getClass().getSimpleName();
    }

    private void logDebug(String message) {
        // Only the logcat copy depends on this flag; core.log in each callback runs whether it is
        // set or not.
        if (debugEnabled) {
            Log.d(StringDecoder.decode(""), message);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityName = getActivityName(activity);
        String message = StringDecoder.decode("") + activityName;
        // Each callback writes to the sink first and then to logcat, and the methods below repeat
        // this order.
        core.log(StringDecoder.decode(""), message);
        logDebug(message);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = getActivityName(activity);
        String message = StringDecoder.decode("") + activityName;
        core.log(StringDecoder.decode(""), message);
        logDebug(message);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = getActivityName(activity);
        String message = StringDecoder.decode("") + activityName;
        core.log(StringDecoder.decode(""), message);
        logDebug(message);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = getActivityName(activity);
        String message = StringDecoder.decode("") + activityName;
        core.log(StringDecoder.decode(""), message);
        logDebug(message);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        String activityName = getActivityName(activity);
        String message = StringDecoder.decode("") + activityName;
        core.log(StringDecoder.decode(""), message);
        logDebug(message);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = getActivityName(activity);
        String message = StringDecoder.decode("") + activityName;
        core.log(StringDecoder.decode(""), message);
        logDebug(message);

        //Attach listeners here
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // android.R.id.content is the frame that holds the layout set through setContentView, so
        // its first child is the root of the activity's own layout.
        View contentView = rootView.getChildAt(0);
        // A root that is a plain View rather than a ViewGroup is passed on as null.
        ViewGroup parentView = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;

        // Runs on every start, so an activity that is stopped and started again goes through
        // attach again with a fresh ViewClickListener.
        attacher.attach(parentView, new ViewClickListener(this));

    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = getActivityName(activity);
        String message = StringDecoder.decode("") + activityName;
        core.log(StringDecoder.decode(""), message);
        logDebug(message);
    }



}
