/*
 * Enum of the ad events submitted through EventRequest and the fetch task's event builders.
 */
package com.fyber.ads.internal;

/**
 * Events reported for an ad; the name is the event's endpoint.
 */
public enum AdEvent {
    SHOWN,
    CLICKED,
    ERROR,
    CLOSED,
    IMPRESSION,
    VIDEO_PROGRESS,
    VIDEO_FINISHED,
    a,
    b,
    c,
    d,
    e,
    g,
    k
}
