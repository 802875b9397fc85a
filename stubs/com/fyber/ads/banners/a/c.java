/*
 * Stand-in for the ad service's mediated banner callbacks (com.fyber.ads.banners.a.c):
 * loaded, clicked, error and left application.
 */
package com.fyber.ads.banners.a;

public interface c {
    void a();

    void b();

    void a(String errorMessage);

    void c();
}
