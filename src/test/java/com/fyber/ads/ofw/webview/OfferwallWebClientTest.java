/*
 * Robolectric test of OfferwallWebClient on a set-up activity. WebView errors must raise toasts
 * chosen by error code, and finishWithResult must close the activity only when its data is null.
 * Expected texts come from UIStrings.get, so the test holds whatever text an identifier maps to.
 */
package com.fyber.ads.ofw.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.fyber.Fyber.Settings.UIStringIdentifier;
import com.fyber.utils.UIStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfferwallWebClientTest {

    @Test
    public void errorsAreShownAndAResultWithoutDataFinishesTheOfferwall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfferwallWebClient client = new OfferwallWebClient(activity, false);
        // The view is null, so the toast can only depend on the error code; a host-lookup failure
        // maps to the no-connection text.
        client.onReceivedError(null, WebViewClient.ERROR_HOST_LOOKUP, "", "");
        assertEquals(UIStrings.get(UIStringIdentifier.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION), ShadowToast.getTextOfLatestToast());
        client.onReceivedError(null, WebViewClient.ERROR_TIMEOUT, "", "");
        assertEquals(UIStrings.get(UIStringIdentifier.ERROR_LOADING_OFFERWALL), ShadowToast.getTextOfLatestToast());

        client.finishWithResult(Activity.RESULT_OK, "https://offers.invalid/done");
        assertFalse(activity.isFinishing());
        client.finishWithResult(Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
