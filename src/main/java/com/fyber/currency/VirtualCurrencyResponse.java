package com.fyber.currency;

import com.fyber.config.VirtualCurrencyRequest;

/**
 * The coins earned since the latest transaction in one currency.
 */
public final class VirtualCurrencyResponse implements VirtualCurrencyRequest.CurrencyResult {
    private final double deltaOfCoins;
    private final String latestTransactionId;
    private final String currencyId;
    private final String currencyName;
    private final boolean isDefault;

    public VirtualCurrencyResponse(double deltaOfCoins, String latestTransactionId, String currencyId, String currencyName, boolean isDefault) {
        this.deltaOfCoins = deltaOfCoins;
        this.latestTransactionId = latestTransactionId;
        this.currencyId = currencyId;
        this.currencyName = currencyName;
        this.isDefault = isDefault;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }

    public String getLatestTransactionId() {
        return latestTransactionId;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
