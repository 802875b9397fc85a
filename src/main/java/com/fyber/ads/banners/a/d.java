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

public final class d extends InternalAd implements b, c, com.fyber.ads.internal.AdContainer {
    private BannerAdListener b;
    private FrameLayout d_4;
    private int g = Gravity.BOTTOM;
    private ViewGroup e;
    private BannerWrapper f;
    private AtomicInteger c_4 = new AtomicInteger(0);

    @Override
    public final void setDelegate(Object listener) {
        this.b = (BannerAdListener) listener;
    }

    @Override
    public final Ad createAd() {
        return new BannerAd(getPlacementId(), this, this);
    }

    public d(String spotId, String placementId, String requestId) {
        super(spotId, placementId, requestId);
    }

    @Override
    public final void a(ViewGroup viewGroup) {
        if (this.f == null) {
            b(StringDecoder.decode(""));
        } else {
            this.e = viewGroup;
        }
    }

    @Override
    public final void a(int gravity) {
        if (this.f == null) {
            b(StringDecoder.decode(""));
        } else if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {
            this.g = gravity;
        }
    }

    @Override
    public final void d() {
        if (this.f != null) {
            Fyber.getConfigs();
            Fyber.a.post(new com.fyber.utils.CallbackRunnable() {
                @Override
                public final void onRun() {
                    if (d.this.e != null) {
                        d.this.e.setVisibility(View.GONE);
                    } else if (d.this.d_4 != null) {
                        d.this.d_4.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            b(StringDecoder.decode(""));
        }
    }

    @Override
    public final void e() {
        if (this.f != null) {
            Fyber.getConfigs();
            Fyber.a.post(new com.fyber.utils.CallbackRunnable() {
                @Override
                public final void onRun() {
                    if (d.this.e != null) {
                        d.this.e.setVisibility(View.VISIBLE);
                    } else if (d.this.d_4 != null) {
                        d.this.d_4.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            b(StringDecoder.decode(""));
        }
    }

    @Override
    public final void a(final Activity activity) {
        if (this.f == null) {
            b(StringDecoder.decode(""));
        } else if (a.a().a()) {
            a.a(com.fyber.ads.internal.AdState.SHOWING);
            Fyber.getConfigs();
            Fyber.a.post(new com.fyber.utils.CallbackRunnable() {
                @Override
                public final void onRun() {
                    if (d.this.e != null) {
                        d.this.e.addView(d.this.f.getView());
                    } else {
                        // Without a given parent the banner is added over the activity content,
                        // horizontally centered at the chosen edge.
                        d.this.d_4 = new FrameLayout(activity.getApplicationContext());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, d.this.g | Gravity.CENTER_HORIZONTAL);
                        View view = d.this.f.getView();
                        d.this.d_4.addView(view);
                        activity.addContentView(d.this.d_4, params);
                    }
                    d.this.dispatchEvent(com.fyber.ads.internal.AdEvent.SHOWN);
                    d.this.f.getView();
                    d.this.a();
                }
            });
        } else {
            a(StringDecoder.decode(""));
        }
    }

    @Override
    public final void f() {
        if (this.f != null) {
            Fyber.getConfigs();
            Fyber.a.post(new com.fyber.utils.CallbackRunnable() {
                @Override
                public final void onRun() {
                    View view = d.this.f.getView();
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    if (d.this.d_4 != null) {
                        ViewGroup containerParent = (ViewGroup) d.this.d_4.getParent();
                        if (containerParent != null) {
                            containerParent.removeView(d.this.d_4);
                        }
                        d.this.d_4 = null;
                    }
                    d.this.f.destroy();
                    d.this.f = null;
                    a.a(com.fyber.ads.internal.AdState.READY);
                }
            });
            FyberLogger.d(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        b(StringDecoder.decode(""));
    }

    @Override
    public final boolean g() {
        return this.f != null && a.a().a();
    }

    @Override
    public final void a() {
        // Every load after the first one is reported together with a running count.
        if (!this.c_4.compareAndSet(0, 1)) {
            new com.fyber.config.events.EventRequest.EventRequestBuilder(com.fyber.ads.internal.AdEvent.g).withParams(Collections.singletonMap(StringDecoder.decode(""), String.valueOf(this.c_4.getAndIncrement()))).withAd(this).submit();
        }
        if (this.b != null) {
            this.b.onAdLoaded((BannerAd) this.ad);
        }
    }

    @Override
    public final void b() {
        dispatchEvent(com.fyber.ads.internal.AdEvent.CLICKED);
        if (this.b != null) {
            this.b.onAdClicked((BannerAd) this.ad);
        }
    }

    @Override
    public final void a(String errorMessage) {
        dispatchEvent(com.fyber.ads.internal.AdEvent.ERROR);
        if (this.b != null) {
            this.b.onAdError((BannerAd) this.ad, errorMessage);
        }
    }

    @Override
    public final void c() {
        if (this.b != null) {
            this.b.onAdLeftApplication((BannerAd) this.ad);
        }
    }

    @Override
    protected final void dispatchEvent(com.fyber.ads.internal.AdEvent event) {
        new com.fyber.config.events.EventRequest.EventRequestBuilder(event).withAd(this).submit();
    }

    private void b(String errorDetails) {
        FyberLogger.d(StringDecoder.decode(""), errorDetails);
        a(StringDecoder.decode(""));
    }

    public final void a(BannerWrapper wrapper) {
        this.f = wrapper;
    }
}
