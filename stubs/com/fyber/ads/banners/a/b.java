/*
 * Stand-in for the ad service's banner controls (com.fyber.ads.banners.a.b), which a banner ad calls.
 */
package com.fyber.ads.banners.a;

import android.app.Activity;
import android.view.ViewGroup;

public interface b {
    void a(ViewGroup viewGroup);

    void a(int gravity);

    void d();

    void e();

    void a(Activity activity);

    void f();

    boolean g();
}
