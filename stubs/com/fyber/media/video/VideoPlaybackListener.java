/*
 * Stand-in for the ad service's video player callbacks (com.fyber.media.video.VideoPlaybackListener).
 */
package com.fyber.media.video;

public interface VideoPlaybackListener {
    void trackImpression();

    void reportCacheStatus(String mediaUrl, String cacheKey, String duration);

    void onVideoStart(int duration);

    void onVideoComplete();

    void onFinished();

    void onClosed(String data);

    void onError(String error);

    void onReady(int width, String data);
}
