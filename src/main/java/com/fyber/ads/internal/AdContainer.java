package com.fyber.ads.internal;

/**
 * Marks an internal ad of a format that is put on screen.
 */
public interface AdContainer {
}
