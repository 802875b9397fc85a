/*
 * Drives the offerwall WebView's error and completion handling. A load error is logged and turned
 * into a localized message, with a network-specific text for IO and host-lookup failures.
 * finishWithResult sets the result on the host activity. It then decides whether to finish that
 * activity, based on whether result data came back and on the closeOnFinish setting.
 */
package com.fyber.ads.ofw.webview;

import bootstrap.StringDecoder;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.fyber.Fyber;
import com.fyber.utils.BaseWebClient;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.UIStrings;

import java.util.Locale;

/**
 * Web client more suited for message handling of the offerwall messages
 */
public final class OfferwallWebClient extends BaseWebClient {
    private boolean closeOnFinish;

    public OfferwallWebClient(final Activity activity, boolean closeOnFinish) {
        super(activity);
        this.closeOnFinish = closeOnFinish;
    }

    @Override
    protected final void onUrlLoaded(String url, Uri uri) {
    }

    @Override
    protected final void onLoadStarted() {
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        FyberLogger.e(StringDecoder.decode(""), String.format(Locale.ENGLISH, StringDecoder.decode(""), errorCode, description, failingUrl));

        Fyber.Settings.UIStringIdentifier msg;
        // Only ERROR_IO and ERROR_HOST_LOOKUP map to the no-connection message; every other code
        // falls through to the generic offerwall loading error.
        switch (errorCode) {
            case ERROR_IO:
            case ERROR_HOST_LOOKUP:
                msg = Fyber.Settings.UIStringIdentifier.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION;
                break;
            default:
                msg = Fyber.Settings.UIStringIdentifier.ERROR_LOADING_OFFERWALL;
                break;
        }

        showError(UIStrings.get(msg));
    }

    /**
     * Sets the result on the activity and finishes it when required
     *
     * @param resultCode final result code
     * @param data       result data, may be null
     */
    @Override
    protected void finishWithResult(int resultCode, String data) {

        Activity activity = getHostActivity();
        // Without a host activity nothing is set or finished.
        if (activity != null) {
            activity.setResult(resultCode);
            boolean effectiveCloseOnFinish = true;
            // Without data the activity is always finished, otherwise according to this setting
            if (data != null) {
                effectiveCloseOnFinish = this.closeOnFinish;
                // If processResult rejects the data, the method returns early: the result code is
                // already set, but the activity stays open.
                if (!this.processResult(data)) {
                    return;
                }
            }

            FyberLogger.i(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(this.closeOnFinish).append(StringDecoder.decode("")).append(effectiveCloseOnFinish).toString());
            // With data and closeOnFinish false, the activity stays open after its result is set.
            if (effectiveCloseOnFinish) {
                activity.finish();
            }
        }
    }
}
