/*
 * Stand-in for the ad service's ad handle (com.fyber.ads.Ad), the base of the ads handed to the
 * app. The service is not rebuilt, so the handle carries no ad content.
 */
package com.fyber.ads;

public abstract class Ad {
}
