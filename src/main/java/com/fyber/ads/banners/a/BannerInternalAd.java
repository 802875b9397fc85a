/*
 * Banner ad whose view comes from a BannerWrapper: the app sets a listener, an optional parent
 * view and an edge gravity, then shows, hides, reveals or destroys the banner. Every operation
 * needs a wrapper set through setWrapper first; without one it logs and reports an error instead.
 * View changes are posted as CallbackRunnables through Fyber.a, and the shared BannerAdManager
 * state decides whether a show may proceed and is reset to READY on destroy. Load, click and error
 * callbacks submit EventRequests and then reach the listener.
 */
package com.fyber.ads.banners.a;

import bootstrap.StringDecoder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.fyber.ads.banners.mediation.BannerWrapper;
import com.fyber.ads.internal.InternalAd;
import com.fyber.utils.FyberLogger;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public final class BannerInternalAd extends InternalAd implements b, c, com.fyber.ads.internal.AdContainer {
    /**
     * May stay null; every callback checks it before use, so events are still submitted without a
     * listener.
     */
    private BannerAdListener listener;
    /**
     * Created by show only when no parent view was given; destroy removes it from the activity and
     * clears it again.
     */
    private FrameLayout container;
    /**
     * Starts at Gravity.BOTTOM; a(int) only ever replaces it with BOTTOM or TOP.
     */
    private int gravity = Gravity.BOTTOM;
    /**
     * When set, show adds the banner view into this group, and hide and reveal toggle this group
     * instead of the container.
     */
    private ViewGroup parentView;
    private BannerWrapper wrapper;
    /**
     * Stays 0 until the first load, then numbers each later load.
     */
    private AtomicInteger loadCount = new AtomicInteger(0);

    @Override
    public final void setDelegate(Object listener) {
        // The cast throws ClassCastException for any object that is not a BannerAdListener, while
        // null is accepted and leaves the banner without a listener.
        this.listener = (BannerAdListener) listener;
    }

    @Override
    public final Ad createAd() {
        // Called from InternalAd.getAd, which caches the result, and passes this object for both
        // of the BannerAd's collaborator arguments.
        return new BannerAd(getPlacementId(), this, this);
    }

    public BannerInternalAd(String placementId, String providerType, String adId) {
        super(placementId, providerType, adId);
    }

    @Override
    public final void a(ViewGroup viewGroup) {
        // The parent is stored only when a wrapper exists and takes effect on the next show.
        if (this.wrapper == null) {
            reportError(StringDecoder.decode(""));
        } else {
            this.parentView = viewGroup;
        }
    }

    @Override
    public final void a(int gravity) {
        if (this.wrapper == null) {
            reportError(StringDecoder.decode(""));
        } else if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {
            this.gravity = gravity;
        }
    }

    @Override
    public final void d() {
        // Hides without removing: the posted task sets GONE on the parent view if one was given,
        // else on the container, and does nothing if neither exists yet.
        if (this.wrapper != null) {
            Fyber.getConfigs();
            Fyber.a.post(new com.fyber.utils.CallbackRunnable() {
                @Override
                public final void onRun() {
                    if (BannerInternalAd.this.parentView != null) {
                        BannerInternalAd.this.parentView.setVisibility(View.GONE);
                    } else if (BannerInternalAd.this.container != null) {
                        BannerInternalAd.this.container.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            reportError(StringDecoder.decode(""));
        }
    }

    @Override
    public final void e() {
        // Mirror of d: sets VISIBLE on the same view that d would hide.
        if (this.wrapper != null) {
            Fyber.getConfigs();
            Fyber.a.post(new com.fyber.utils.CallbackRunnable() {
                @Override
                public final void onRun() {
                    if (BannerInternalAd.this.parentView != null) {
                        BannerInternalAd.this.parentView.setVisibility(View.VISIBLE);
                    } else if (BannerInternalAd.this.container != null) {
                        BannerInternalAd.this.container.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            reportError(StringDecoder.decode(""));
        }
    }

    @Override
    public final void a(final Activity activity) {
        if (this.wrapper == null) {
            reportError(StringDecoder.decode(""));
        } else if (BannerAdManager.getState().canShowAd()) {
            // The state becomes SHOWING before the task is posted, so a second call arriving
            // before it runs finds canShowAd false and gets an error.
            BannerAdManager.setState(com.fyber.ads.internal.AdState.SHOWING);
            Fyber.getConfigs();
            Fyber.a.post(new com.fyber.utils.CallbackRunnable() {
                @Override
                public final void onRun() {
                    if (BannerInternalAd.this.parentView != null) {
                        BannerInternalAd.this.parentView.addView(BannerInternalAd.this.wrapper.getView());
                    } else {
                        // Without a given parent the banner is added over the activity content,
                        // horizontally centered at the chosen edge.
                        BannerInternalAd.this.container = new FrameLayout(activity.getApplicationContext());
                        // The gravity is OR-ed with CENTER_HORIZONTAL; with the default BOTTOM
                        // (0x50) and CENTER_HORIZONTAL (0x01) the flags are 0x51, on a full-width,
                        // content-high frame.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, BannerInternalAd.this.gravity | Gravity.CENTER_HORIZONTAL);
                        BannerInternalAd.this.container.addView(BannerInternalAd.this.wrapper.getView());
                        // addContentView places the container over the existing content instead of
                        // replacing it, so destroy can later take it out without touching the
                        // app's layout.
                        activity.addContentView(BannerInternalAd.this.container, params);
                    }
                    // After attaching, SHOWN is submitted and a() runs, so every successful show
                    // also counts as a load and calls onAdLoaded.
                    BannerInternalAd.this.dispatchEvent(com.fyber.ads.internal.AdEvent.SHOWN);
                    BannerInternalAd.this.wrapper.getView();
                    BannerInternalAd.this.a();
                }
            });
        } else {
            // A refused show goes straight to the error callback, skipping the log line that
            // reportError adds.
            a(StringDecoder.decode(""));
        }
    }

    @Override
    public final void f() {
        if (this.wrapper != null) {
            Fyber.getConfigs();
            Fyber.a.post(new com.fyber.utils.CallbackRunnable() {
                @Override
                public final void onRun() {
                    // The banner view is detached from whichever parent holds it, the app's group
                    // or the container, before the container itself leaves the activity.
                    View view = BannerInternalAd.this.wrapper.getView();
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    if (BannerInternalAd.this.container != null) {
                        ViewGroup containerParent = (ViewGroup) BannerInternalAd.this.container.getParent();
                        if (containerParent != null) {
                            containerParent.removeView(BannerInternalAd.this.container);
                        }
                        BannerInternalAd.this.container = null;
                    }
                    // The wrapper is cleared inside the posted task, so until it runs g() and the
                    // other calls still see it; afterwards every call reports an error until
                    // setWrapper is called again.
                    BannerInternalAd.this.wrapper.destroy();
                    BannerInternalAd.this.wrapper = null;
                    BannerAdManager.setState(com.fyber.ads.internal.AdState.READY);
                }
            });
            // Logged right after posting, before the teardown has actually run.
            FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        reportError(StringDecoder.decode(""));
    }

    @Override
    public final boolean g() {
        // True only with a wrapper and a shared state whose canShowAd allows showing.
        return this.wrapper != null && BannerAdManager.getState().canShowAd();
    }

    @Override
    public final void a() {
        // Every load after the first one is reported together with a running count.
        if (!this.loadCount.compareAndSet(0, 1)) {
            // compareAndSet moves the first call from 0 to 1 and sends nothing; the second call
            // fails the swap, sends 1 and bumps the count to 2, the third sends 2, and so on.
            new com.fyber.config.events.EventRequest.EventRequestBuilder(com.fyber.ads.internal.AdEvent.g).withParams(Collections.singletonMap(StringDecoder.decode(""), String.valueOf(this.loadCount.getAndIncrement()))).withAd(this).submit();
        }
        if (this.listener != null) {
            this.listener.onAdLoaded((BannerAd) this.ad);
        }
    }

    @Override
    public final void b() {
        // CLICKED is submitted before the listener hears of the click.
        dispatchEvent(com.fyber.ads.internal.AdEvent.CLICKED);
        if (this.listener != null) {
            this.listener.onAdClicked((BannerAd) this.ad);
        }
    }

    @Override
    public final void a(String errorMessage) {
        // Every error, from a missing wrapper or a refused show, submits ERROR and then reaches
        // onAdError with the message.
        dispatchEvent(com.fyber.ads.internal.AdEvent.ERROR);
        if (this.listener != null) {
            this.listener.onAdError((BannerAd) this.ad, errorMessage);
        }
    }

    @Override
    public final void c() {
        if (this.listener != null) {
            // Leaving the application only informs the listener; no event is submitted.
            this.listener.onAdLeftApplication((BannerAd) this.ad);
        }
    }

    @Override
    protected final void dispatchEvent(com.fyber.ads.internal.AdEvent event) {
        // Each event becomes one EventRequest carrying this ad; this is the dispatch hook that
        // InternalAd declares.
        new com.fyber.config.events.EventRequest.EventRequestBuilder(event).withAd(this).submit();
    }

    private void reportError(String errorDetails) {
        // The detail goes only to the log; the listener receives the fixed message passed to
        // a(String), not errorDetails.
        FyberLogger.d(StringDecoder.decode(""), errorDetails);
        a(StringDecoder.decode(""));
    }

    public final void setWrapper(BannerWrapper wrapper) {
        // Needed before any other operation; destroy sets it back to null.
        this.wrapper = wrapper;
    }
}
