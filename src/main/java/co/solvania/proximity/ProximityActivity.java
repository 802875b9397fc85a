/*
 * Shows proximity content either as inline HTML in a full-screen WebView or by passing a network
 * URL to another app. Both static factories build an intent for this activity with a tracked id.
 * onCreate reports that id to the service and then picks HTML over URL. When only a URL is given,
 * the activity finishes right away after handing it off.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProximityActivity extends Activity {

    /**
     * Both factories store their content under their own extra key, so onCreate can tell inline
     * HTML from a URL.
     */
    static Intent createLaunchIntent(Context context, String html, String trackedId) {
        Intent intent = new Intent(context, ProximityActivity.class);
        intent.putExtra(StringDecoder.decode(""), html);
        intent.putExtra(StringDecoder.decode(""), trackedId);
        return intent;
    }

    static Intent createDetailIntent(Context context, String url, String trackedId) {
        Intent intent = new Intent(context, ProximityActivity.class);
        intent.putExtra(StringDecoder.decode(""), url);
        intent.putExtra(StringDecoder.decode(""), trackedId);
        return intent;
    }

    private void showHtml(String html) {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // One specific link closes the activity instead of navigating; every other URL
                // gets the default WebView handling.
                if (StringDecoder.decode("").equalsIgnoreCase(url)) {
                    finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final WebSettings webSettings = webView.getSettings();
        // Enables JavaScript and DOM storage for the content. Wide viewport with overview mode
        // fits the page to screen width, and pinch zoom works without on-screen zoom buttons.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // These settings exist only from Lollipop on; older devices keep WebView defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        setContentView(webView);
        // Loads the HTML string directly rather than from a URL.
        webView.loadData(html, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String html = getIntent().getStringExtra(StringDecoder.decode(""));
        String url = getIntent().getStringExtra(StringDecoder.decode(""));
        String trackedId = getIntent().getStringExtra(StringDecoder.decode(""));

        // The tracked id is reported before any content is shown, and only when it is non-empty.
        if (!TextUtils.isEmpty(trackedId)) {
            Bundle extras = new Bundle();
            extras.putString(StringDecoder.decode(""), trackedId);
            ProximityUtils.startServiceWithAction(getApplicationContext(), StringDecoder.decode(""), extras);
        }

        // Non-empty HTML wins; the URL extra is then ignored.
        if(!TextUtils.isEmpty(html)){
            showHtml(html);
        } else {
            // Only network URLs are opened; anything else, or a missing handler app, just ends the
            // activity.
            if(URLUtil.isNetworkUrl(url)){
                try {
                    startActivity(new Intent(StringDecoder.decode(""), Uri.parse(url)));
                } catch (ActivityNotFoundException ignore) {
                }
            }

            // Finishing in every non-HTML path keeps a blank activity from staying on screen.
            finish();
        }
    }
}
