/*
 * Tests banner and interstitial handling under Robolectric, with a fresh activity per test. Every
 * listener callback appends a string or a close reason to the shared calls list, and each test
 * compares the resulting sequence. The interstitial helper builds an ad with that recording
 * delegate. The @After clears the manager's current interstitial, because it is set through static
 * calls and would otherwise carry into the next test. Banner tests set the state through
 * BannerAdManager and idle the main looper before checking views. Network-facing tests use
 * LoopbackServer with its await polling.
 */
package com.fyber.ads;

import static com.fyber.ads.interstitials.InterstitialAdCloseReason.ReasonUnknown;
import static com.fyber.ads.interstitials.InterstitialAdCloseReason.ReasonUserClickedOnAd;
import static com.fyber.ads.interstitials.InterstitialAdCloseReason.ReasonUserClosedAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.fyber.LoopbackServer;
import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.fyber.ads.banners.a.BannerAdManager;
import com.fyber.ads.banners.a.BannerInternalAd;
import com.fyber.ads.banners.mediation.BannerWrapper;
import com.fyber.ads.internal.AdState;
import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.ads.interstitials.InterstitialAdListener;
import com.fyber.ads.interstitials.state.InterstitialAdManager;
import com.fyber.ads.interstitials.state.InterstitialInternalAd;
import com.fyber.ads.interstitials.tracking.VideoQuartileTracker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Thread-safe so callbacks from background threads can append while the test thread reads.
     */
    private final List<Object> calls = new CopyOnWriteArrayList<>();
    /**
     * Field initializers run once per test instance, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final BannerAdListener bannerListener = new BannerAdListener() {
        @Override
        public void onAdLoaded(BannerAd ad) {
            calls.add("loaded");
        }

        @Override
        public void onAdClicked(BannerAd ad) {
            calls.add("clicked");
        }

        @Override
        public void onAdError(BannerAd ad, String error) {
            calls.add("error");
        }

        @Override
        public void onAdLeftApplication(BannerAd ad) {
            calls.add("left");
        }
    };

    /**
     * providerType becomes the last part of tracking request URIs; "video" yields "/?=video" in
     * the tracker test.
     */
    private InterstitialInternalAd interstitial(String providerType) {
        InterstitialInternalAd ad = new InterstitialInternalAd("placement", providerType, "ad");
        ad.setDelegate(new InterstitialAdListener() {
            @Override
            public void onAdShown(InterstitialAd ad) {
                calls.add("shown");
            }

            @Override
            public void onAdClosed(InterstitialAd ad, InterstitialAdCloseReason reason) {
                calls.add(reason);
            }

            @Override
            public void onAdError(InterstitialAd ad, String error) {
                calls.add("error");
            }

            @Override
            public void onAdClicked(InterstitialAd ad) {
                calls.add("clicked");
            }
        });
        return ad;
    }

    @After
    public void clearCurrentInterstitial() {
        InterstitialAdManager.setCurrentAd(null);
    }

    @Test
    public void bannerIsShownOnTheActivityOnceFilled() {
        BannerInternalAd banner = new BannerInternalAd("placement", "network", "ad");
        banner.setDelegate(bannerListener);
        // This first call comes before any wrapper or filled state, and the expected calls list
        // shows it reports "error".
        banner.a(activity);
        TextView view = new TextView(activity);
        banner.setWrapper(new BannerWrapper(view));
        // With this state and a wrapper in place, the next call attaches the view and the state
        // becomes SHOWING.
        BannerAdManager.setState(AdState.c);
        banner.a(activity);
        // The view is attached through the main looper, so the looper is idled before checking the
        // parent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getParent());
        assertEquals(AdState.SHOWING, BannerAdManager.getState());

        // After this call and an idle, the assertions expect the view detached and the state back
        // at READY, with "loaded" reported only once overall.
        banner.f();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getParent());
        assertEquals(AdState.READY, BannerAdManager.getState());
        assertEquals(Arrays.asList("error", "loaded"), calls);
    }

    @Test
    public void everyBannerLoadAfterTheFirstIsCounted() throws Exception {
        BannerInternalAd banner = new BannerInternalAd("placement", "network", "ad");
        banner.setDelegate(bannerListener);
        banner.a();
        banner.a();
        banner.a();
        // the count reaches the event request's URL log line as "=<count>"
        Set<String> counted = new HashSet<>(Arrays.asList("=1", "=2"));
        LoopbackServer.await(() -> ShadowLog.getLogs().stream().map(log -> log.msg)
                .filter(counted::contains).collect(Collectors.toSet()).equals(counted));
        // The first load is not counted and there is no third count, so neither "=0" nor "=3" may
        // appear.
        assertEquals(0, ShadowLog.getLogs().stream().filter(log -> "=0".equals(log.msg) || "=3".equals(log.msg)).count());
        assertEquals(Arrays.asList("loaded", "loaded", "loaded"), calls);
    }

    @Test
    public void showingAnotherInterstitialClosesTheCurrentOne() {
        InterstitialInternalAd current = interstitial("network");
        InterstitialAdManager.setCurrentAd(current);
        // Showing a different ad while one is current closes the current one with ReasonUnknown.
        InterstitialAdManager.showAd((InterstitialAd) interstitial("network").getAd(), activity);
        // Showing the current ad again closes nothing, so calls keeps a single entry.
        InterstitialAdManager.showAd((InterstitialAd) current.getAd(), activity);
        assertEquals(Collections.singletonList(ReasonUnknown), calls);
        // Both showAd calls started InterstitialActivity; the loop drains the two recorded
        // intents.
        for (int i = 0; i < 2; i++) {
            assertEquals(InterstitialActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void interstitialThatNoNetworkCanShowReportsAnError() {
        InterstitialInternalAd ad = interstitial("network");
        InterstitialAdManager.setCurrentAd(ad);
        // No network can show provider "network", so show clears the current ad, returns the state
        // to READY and reports one error.
        ad.show(activity);
        assertNull(InterstitialAdManager.getCurrentAd());
        assertEquals(AdState.READY, InterstitialAdManager.getState());
        assertEquals(Collections.singletonList("error"), calls);
    }

    @Test
    public void interstitialCloseReasonFollowsWhatTheUserDid() {
        // A null reason becomes ReasonUnknown when the ad was never shown, ReasonUserClosedAd
        // after it was shown, and ReasonUserClickedOnAd after a click. An explicit reason is
        // passed through unchanged even for an ad never shown.
        interstitial("network").notifyClosed("", null);
        InterstitialInternalAd seen = interstitial("network");
        seen.notifyShown();
        seen.notifyClosed("", null);
        InterstitialInternalAd clicked = interstitial("network");
        clicked.notifyShown();
        clicked.notifyClicked();
        clicked.notifyClosed("", null);
        interstitial("network").notifyClosed("", ReasonUserClosedAd);
        assertEquals(Arrays.asList(ReasonUnknown, "shown", ReasonUserClosedAd, "shown", "clicked", ReasonUserClickedOnAd,
                ReasonUserClosedAd), calls);
    }

    @Test
    public void videoTrackerReportsEachQuartileOnce() throws Exception {
        // No answer is set, so every tracking request gets 200 with an empty body.
        try (LoopbackServer server = new LoopbackServer().asFyberUrl()) {
            VideoQuartileTracker tracker = new VideoQuartileTracker(interstitial("video"), false);
            tracker.reportCacheStatus("media", "key", "100");
            tracker.onVideoStart(100);
            // 30 of 100 crosses 25 %; the repeated 30 reports nothing new, and 60 crosses 50 %.
            tracker.onProgress(30);
            tracker.onProgress(30);
            tracker.onProgress(60);
            tracker.onVideoComplete();
            tracker.onFinished();
            // start, 25 %, 50 %, 75 % (reported on completion), completion, finish and the click
            LoopbackServer.await(() -> server.count("/?=video") == 7);
            // After seven arrive, waits a little longer to prove no quartile is sent twice.
            Thread.sleep(200);
            assertEquals(7, server.count("/?=video"));
            // Of the delegate's callbacks, tracking triggers only onAdClicked.
            assertEquals(Collections.singletonList("clicked"), calls);
        }
    }
}
