/*
 * Stand-in for the ad service's video progress callback (com.fyber.media.video.player.VideoProgressListener).
 */
package com.fyber.media.video.player;

public interface VideoProgressListener {
    void onProgress(int currentTime);
}
