/*
 * Stand-in for the ad service's mediated banner (com.fyber.ads.banners.mediation.BannerWrapper):
 * the view a network would fill, here any view the caller hands in.
 */
package com.fyber.ads.banners.mediation;

import android.view.View;

public class BannerWrapper {
    private View view;

    public BannerWrapper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void destroy() {
        view = null;
    }
}
