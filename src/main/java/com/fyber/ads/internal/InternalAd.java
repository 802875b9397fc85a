/*
 * Base of the SDK's ad records: three identifiers fixed at construction, two mutable maps for
 * tracking values and raw ad-list data, and a cached public ad. Subclasses supply createAd,
 * setDelegate and dispatchEvent; getAd calls createAd on first use and keeps the result in the
 * protected field ad, which subclasses read when calling back.
 */
package com.fyber.ads.internal;

import com.fyber.ads.Ad;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad as the SDK keeps it: where it is placed, which provider serves it, the values it is
 * tracked with and the raw data of the ad list. The {@link Ad} handed to the app is made once.
 */
public abstract class InternalAd<V, U extends Ad> {
    private final String placementId;
    private final String providerType;
    private final String adId;
    /**
     * Handed out as the live map, so callers of getTrackingParameters can change it; a repeated
     * key overwrites the earlier value.
     */
    private final Map<String, String> trackingParameters = new HashMap<>();
    private final Map<String, Object> rawContextData = new HashMap<>();
    protected U ad;

    public InternalAd(String placementId, String providerType, String adId) {
        this.placementId = placementId;
        this.providerType = providerType;
        this.adId = adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    // No request id reaches an ad in this fragment: the fetch keeps its own.
    public String getRequestId() {
        return null;
    }

    public String getAdId() {
        return adId;
    }

    public String getProviderType() {
        return providerType;
    }

    public Map<String, String> getTrackingParameters() {
        return trackingParameters;
    }

    public void addTrackingParameter(String key, String value) {
        trackingParameters.put(key, value);
    }

    public void addRawContextData(String key, Object value) {
        rawContextData.put(key, value);
    }

    public Map<String, Object> getRawContextData() {
        return rawContextData;
    }

    public <T> T getRawContextDataValue(String key, Class<T> type) {
        Object value = rawContextData.get(key);
        // isInstance is false for null and for other types, so a missing key and a wrongly typed
        // value both give null; an Integer stored under a key and read as String yields null.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public U getAd() {
        // Once ad is set createAd is not called again; only a null result makes the next call try
        // again.
        if (ad == null) {
            ad = createAd();
        }
        return ad;
    }

    public abstract U createAd();

    public abstract void setDelegate(Object delegate);

    protected abstract void dispatchEvent(AdEvent event);
}
