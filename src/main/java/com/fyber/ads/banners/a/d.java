package com.fyber.ads.banners.a;

import bootstrap.StringDecoder;

import android.app.Activity;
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

public final class d extends InternalAd implements b, c, com.fyber.ads.internal.b {
    private BannerAdListener b;
    private FrameLayout d_4;
    // 80 is bottom gravity, 48 is top gravity
    private int g = 80;
    private ViewGroup e;
    private BannerWrapper f;
    private AtomicInteger c_4 = new AtomicInteger(0);

    @Override
    public final void a(Object listener) {
        this.b = (BannerAdListener) listener;
    }

    @Override
    public final Ad h() {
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
        } else if (gravity == 80 || gravity == 48) {
            this.g = gravity;
        }
    }

    @Override
    public final void d() {
        if (this.f != null) {
            Fyber.getConfigs();
            Fyber.a.a(new com.fyber.utils.d() {
                @Override
                public final void a() {
                    if (d.this.e != null) {
                        d.this.e.setVisibility(8);
                    } else if (d.this.d_4 != null) {
                        d.this.d_4.setVisibility(8);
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
            Fyber.a.a(new com.fyber.utils.d() {
                @Override
                public final void a() {
                    if (d.this.e != null) {
                        d.this.e.setVisibility(0);
                    } else if (d.this.d_4 != null) {
                        d.this.d_4.setVisibility(0);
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
            a.a(com.fyber.ads.internal.c.d);
            Fyber.getConfigs();
            Fyber.a.a(new com.fyber.utils.d() {
                @Override
                public final void a() {
                    if (d.this.e != null) {
                        d.this.e.addView(d.this.f.getView());
                    } else {
                        // Without a given parent the banner is added over the activity content,
                        // horizontally centered at the chosen edge.
                        d.this.d_4 = new FrameLayout(activity.getApplicationContext());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, d.this.g | 1);
                        View view = d.this.f.getView();
                        d.this.d_4.addView(view);
                        activity.addContentView(d.this.d_4, params);
                    }
                    d.this.a(com.fyber.ads.internal.a.f);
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
            Fyber.a.a(new com.fyber.utils.d() {
                @Override
                public final void a() {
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
                    a.a(com.fyber.ads.internal.c.a);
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
            ((com.fyber.b.a.b) ((com.fyber.b.a.b.a) new com.fyber.b.a.b.a(com.fyber.ads.internal.a.g).a(Collections.singletonMap(StringDecoder.decode(""), String.valueOf(this.c_4.getAndIncrement())))).a(this)).b();
        }
        if (this.b != null) {
            this.b.onAdLoaded((BannerAd) this.a_4);
        }
    }

    @Override
    public final void b() {
        a(com.fyber.ads.internal.a.h);
        if (this.b != null) {
            this.b.onAdClicked((BannerAd) this.a_4);
        }
    }

    @Override
    public final void a(String errorMessage) {
        a(com.fyber.ads.internal.a.j);
        if (this.b != null) {
            this.b.onAdError((BannerAd) this.a_4, errorMessage);
        }
    }

    @Override
    public final void c() {
        if (this.b != null) {
            this.b.onAdLeftApplication((BannerAd) this.a_4);
        }
    }

    @Override
    protected final void a(com.fyber.ads.internal.a event) {
        ((com.fyber.b.a.b) new com.fyber.b.a.b.a(event).a(this)).b();
    }

    private void b(String errorDetails) {
        FyberLogger.d(StringDecoder.decode(""), errorDetails);
        a(StringDecoder.decode(""));
    }

    public final void a(BannerWrapper wrapper) {
        this.f = wrapper;
    }
}
