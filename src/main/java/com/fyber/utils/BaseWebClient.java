package com.fyber.utils;

import bootstrap.StringDecoder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Web client of a page shown in an activity: it reports errors to the user and hands results on.
 */
public abstract class BaseWebClient extends WebViewClient {
    private final WeakReference<Activity> hostActivity;

    protected BaseWebClient(Activity activity) {
        hostActivity = new WeakReference<>(activity);
    }

    protected abstract void onUrlLoaded(String url, Uri uri);

    protected abstract void onLoadStarted();

    protected abstract void finishWithResult(int resultCode, String data);

    protected Activity getHostActivity() {
        return hostActivity.get();
    }

    protected void showError(String message) {
        Activity activity = getHostActivity();
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the result data, a URL, from the host activity.
     *
     * @return false when nothing can open it
     */
    protected boolean processResult(String data) {
        try {
            getHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
            return true;
        } catch (ActivityNotFoundException e) {
            FyberLogger.e(StringDecoder.decode(""), e.getMessage());
            return false;
        }
    }
}
