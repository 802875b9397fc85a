/*
 * Runs one Robolectric scenario through the ad SDK's entry points against a LoopbackServer,
 * printing each result rather than asserting it. The server answers every request with 200 and an
 * empty configs list. asFyberUrl puts the server address in the fyber.url setting, which
 * UrlProvider.getUrl then resolves. The steps run in order: config fetches, a virtual-currency
 * request, a report dispatch, an impression event, an interstitial show and a banner display.
 * Closing the try-with-resources clears the setting and stops the server.
 */
package com.fyber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.fyber.ads.banners.a.BannerAdManager;
import com.fyber.ads.banners.a.BannerInternalAd;
import com.fyber.ads.banners.mediation.BannerWrapper;
import com.fyber.ads.internal.AdEvent;
import com.fyber.ads.internal.AdState;
import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.ads.interstitials.InterstitialAdListener;
import com.fyber.ads.interstitials.state.InterstitialAdManager;
import com.fyber.ads.interstitials.state.InterstitialInternalAd;
import com.fyber.config.CachedConfigLoader;
import com.fyber.config.ConfigStringTask;
import com.fyber.config.ResponseDispatcher;
import com.fyber.config.VirtualCurrencyRequest;
import com.fyber.config.events.EventRequest;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.reporters.listeners.ReporterListener;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.utils.UrlBuilder;
import com.fyber.utils.UrlProvider;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does a caller's part against a loopback server that stands in for the ad servers:
 * mvn -B test -Dtest=FyberExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class FyberExample {

    @Test
    public void run() throws Exception {
        // setup takes the activity through create, start and resume, so it can start other
        // activities and host views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same built object feeds CachedConfigLoader and both UrlBuilder calls below.
        com.fyber.a.a credentials = new com.fyber.a.a.Builder("example-app").withUserId("example-user").withToken("example-token").build();
        // The answer and the URL setting are fixed before any SDK call, because every call below
        // reads them.
        try (LoopbackServer server = new LoopbackServer().answer(200, "{\"configs\":[]}").asFyberUrl()) {
            // Printing the resolved URL confirms the setting took effect before any request goes
            // out.
            System.out.println("fyber.url points at the loopback server " + UrlProvider.getUrl(""));

            // get blocks the test thread until the server's body has been read.
            System.out.println("ConfigStringTask.fetch read: " + ConfigStringTask.fetch(server.url() + "configs").get());
            System.out.println("CachedConfigLoader.fetchConfigs gave " + CachedConfigLoader.fetchConfigs(credentials, activity).get()
                    + " (the answer carries no signature, so the stored configs, none yet, are used)");

            // Whichever callback fires writes here; a non-empty builder is the completion signal
            // polled below.
            StringBuilder currency = new StringBuilder();
            // The request goes to Fyber.getConfigs() as a Callable, so it runs off the test
            // thread.
            Fyber.getConfigs().submit((Callable<?>) new VirtualCurrencyRequest(UrlBuilder.newBuilder(UrlProvider.getUrl(""), credentials),
                    new VirtualCurrencyCallback() {
                        @Override
                        public void onSuccess(VirtualCurrencyResponse response) {
                            currency.append("coins: ").append(response.getDeltaOfCoins());
                        }

                        @Override
                        public void onError(VirtualCurrencyErrorResponse response) {
                            currency.append("error: ").append(response.getError());
                        }

                        @Override
                        public void onRequestError(RequestError error) {
                            currency.append("request error: ").append(error);
                        }
                    }, "example-token", activity).setCurrencyId("coins"));
            // Idles the main looper and polls until one of the three callbacks has written.
            LoopbackServer.await(() -> currency.length() > 0);
            System.out.println("VirtualCurrencyRequest answered with " + currency);

            // run is called on the test thread instead of being submitted anywhere.
            new ResponseDispatcher(UrlBuilder.newBuilder(UrlProvider.getUrl(""), credentials).prepare(), new ReporterListener() {
                @Override
                public void onSuccess() {
                    System.out.println("ResponseDispatcher: the report was taken (200)");
                }

                @Override
                public void onFailure(int statusCode) {
                    System.out.println("ResponseDispatcher: the report was refused with " + statusCode);
                }
            }).run();

            InterstitialInternalAd interstitial = new InterstitialInternalAd("example-placement", "example-network", "example-ad");
            // The impression is sent in the background.
            new EventRequest.EventRequestBuilder(AdEvent.IMPRESSION).withAd(interstitial).submit();
            // Waits until the server has seen exactly one request whose whole URI is
            // "/?=example-network"; the last part comes from the ad's second constructor argument.
            LoopbackServer.await(() -> server.count("/?=example-network") == 1);
            System.out.println("EventRequest.submit reached the server as /?=example-network");

            interstitial.setDelegate(new InterstitialAdListener() {
                @Override
                public void onAdShown(InterstitialAd ad) {
                    System.out.println("Interstitial shown");
                }

                @Override
                public void onAdClosed(InterstitialAd ad, InterstitialAdCloseReason reason) {
                    System.out.println("Interstitial closed: " + reason);
                }

                @Override
                public void onAdError(InterstitialAd ad, String error) {
                    System.out.println("Interstitial error (no ad network here can display it)");
                }

                @Override
                public void onAdClicked(InterstitialAd ad) {
                    System.out.println("Interstitial clicked");
                }
            });
            // With this same ad current, showAd has no other ad to close; AdsTest shows a
            // different current ad gets closed with ReasonUnknown.
            InterstitialAdManager.setCurrentAd(interstitial);
            InterstitialAdManager.showAd((InterstitialAd) interstitial.getAd(), activity);
            // Robolectric records started intents instead of launching them, so the intent showAd
            // started is taken from the application shadow.
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            System.out.println("InterstitialAdManager.showAd started " + started.getComponent().getClassName());
            // Builds the started InterstitialActivity from that intent, so its lifecycle actually
            // runs.
            Robolectric.buildActivity(InterstitialActivity.class, started).setup();

            BannerInternalAd banner = new BannerInternalAd("example-placement", "example-banner-network", "example-banner");
            banner.setDelegate(new BannerAdListener() {
                @Override
                public void onAdLoaded(BannerAd ad) {
                    System.out.println("Banner loaded");
                }

                @Override
                public void onAdClicked(BannerAd ad) {
                }

                @Override
                public void onAdError(BannerAd ad, String error) {
                    System.out.println("Banner error");
                }

                @Override
                public void onAdLeftApplication(BannerAd ad) {
                }
            });
            TextView view = new TextView(activity);
            view.setText("example banner");
            // A plain TextView gives the banner a view to attach to the activity.
            banner.setWrapper(new BannerWrapper(view));
            BannerAdManager.setState(AdState.c); // as a fetch that filled would
            banner.a(activity);
            // The banner attaches its view through the main looper, so the looper must be idled
            // before the parent is checked.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("The banner view is on the activity: " + (view.getParent() != null)
                    + ", banner state " + BannerAdManager.getState());

            // Every URI the server received, in arrival order.
            System.out.println("The loopback server got: " + server.requests);
        }
    }
}
