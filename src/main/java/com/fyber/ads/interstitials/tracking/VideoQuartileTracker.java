package com.fyber.ads.interstitials.tracking;

import bootstrap.StringDecoder;

import com.fyber.ads.internal.AdEvent;
import com.fyber.ads.interstitials.state.InterstitialInternalAd;
import com.fyber.media.video.VideoPlaybackListener;
import com.fyber.media.video.player.VideoProgressListener;
import com.fyber.cache.CacheManager;
import com.fyber.cache.internal.CacheSession;
import com.fyber.config.events.EventRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Video player impression tracker for Videos on Interstitials
 */
public final class VideoQuartileTracker implements VideoPlaybackListener, VideoProgressListener {

    private final InterstitialInternalAd ad;

    private int duration;
    private Map<String, String> params = new HashMap<String, String>(3);
    private AtomicInteger quartile = new AtomicInteger(0);
    private final byte firstQuartile = 25;
    private final byte midpoint = 50;
    private final byte thirdQuartile = 75;
    private boolean completed = false;
    private boolean autoClose;

    public VideoQuartileTracker(final InterstitialInternalAd ad, boolean autoClose) {
        this.ad = ad;
        this.autoClose = autoClose;
    }

    /**
     * Delivers a report for triggering an impression
     */
    @Override
    public final void trackImpression() {
        sendEvent(AdEvent.IMPRESSION, StringDecoder.decode(""));
    }

    /**
     * Report the current status of the cache
     *
     * @param mediaUrl    original url of the video
     * @param cacheKey    key for the cached video
     * @param durationStr value added to the reported params
     */
    @Override
    public final void reportCacheStatus(final String mediaUrl, final String cacheKey, final String durationStr) {
        boolean isFresh = cacheKey.startsWith(StringDecoder.decode(""));
        CacheSession session = CacheManager.getInstance().getSession();
        int videoSize = session.getSize();
        params.put(StringDecoder.decode(""), Boolean.toString(isFresh));
        params.put(StringDecoder.decode(""), durationStr);
        params.put(StringDecoder.decode(""),
                Integer.toString(videoSize));
        session.release();
    }

    /**
     * Calback for when it starts playing the video
     *
     * @param duration total duration of the video
     */
    @Override
    public void onVideoStart(int duration) {
        // Store the duration for calculations later
        this.duration = duration;
        sendEventWithParams(AdEvent.VIDEO_PROGRESS, StringDecoder.decode(""), params);
    }

    /**
     * Reports the player progress while playing
     *
     * @param currentTime current time stamp in terms of ms.
     */
    @Override
    public void onProgress(int currentTime) {
        int currentQuartile = (int) ((((float) currentTime) / duration) * 100f);

        // Check if the media has reached the first quartile. compareAndSet will only succeed once.
        if (currentQuartile >= firstQuartile && quartile.compareAndSet(0, firstQuartile)) {
            sendEventWithParams(AdEvent.VIDEO_PROGRESS, StringDecoder.decode(""), params);

        }

        // Check if the media has reached the midpoint. compareAndSet will only succeed once.
        if (currentQuartile >= midpoint && quartile.compareAndSet(firstQuartile, midpoint)) {
            sendEventWithParams(AdEvent.VIDEO_PROGRESS, StringDecoder.decode(""), params);

        }

        // Checks if the media has reached the third quartile. compareAndSet will only succeed once.
        if (currentQuartile >= thirdQuartile && quartile.compareAndSet(midpoint, thirdQuartile)) {
            sendEventWithParams(AdEvent.VIDEO_PROGRESS, StringDecoder.decode(""), params);
        }
    }

    /**
     * Report video completion.
     */
    @Override
    public void onVideoComplete() {

        // If the third quartile was not reported yet, report the missing quartiles first.
        if (quartile.get() != thirdQuartile) {
            onProgress(duration);
        }

        sendEventWithParams(AdEvent.VIDEO_PROGRESS, StringDecoder.decode(""), params);
    }

    @Override
    public void onFinished() {
        completed = true;
        sendEvent(AdEvent.VIDEO_FINISHED, StringDecoder.decode(""));
        if (!autoClose) {
            ad.notifyClicked();
        }
    }

    @Override
    public void onClosed(String data) {
        if (autoClose) {
            sendEvent(AdEvent.VIDEO_FINISHED, StringDecoder.decode(""));
        }
    }

    @Override
    public void onError(String error) {
        sendEvent(AdEvent.ERROR, error);
    }

    @Override
    public void onReady(int width, String data) {
        if (autoClose) {
            sendEventWithParams(AdEvent.VIDEO_PROGRESS, StringDecoder.decode(""), params);
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Utility to dispatch events
     *
     * @param event event type to dispatch
     * @param name  name of the event
     */
    private void sendEvent(AdEvent event, String name) {
        new EventRequest.EventRequestBuilder(event)
                .withQuery(name)
                .withAd(ad)
                .submit();
    }

    /**
     * Utility to dispatch events with additional params
     *
     * @param event type of event to report
     * @param name  name of the event
     * @param param additional params to be sent with the message
     */
    private void sendEventWithParams(AdEvent event, String name, Map<String, String> param) {
        new EventRequest.EventRequestBuilder(event)
                .withQuery(name)
                .withParams(param)
                .withAd(ad)
                .submit();
    }

}
