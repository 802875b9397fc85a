package co.solvania.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProximityActivityTest {

    /** The three extras share the key "", so the page shown is the tracked id, the last value put. */
    @Test
    public void theNotificationIntentShowsTheTrackedIdAsThePage() {
        ProximityActivity activity = Robolectric.buildActivity(ProximityActivity.class,
                ProximityActivity.createLaunchIntent(RuntimeEnvironment.getApplication(), "<b>offer</b>", "42")).setup().get();

        WebView webView = (WebView) shadowOf(activity).getContentView();
        assertEquals("42", shadowOf(webView).getLastLoadData().data);
        assertFalse(activity.isFinishing());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void withoutExtrasTheActivityFinishes() {
        assertTrue(Robolectric.buildActivity(ProximityActivity.class).setup().get().isFinishing());
    }
}
