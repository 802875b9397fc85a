package com.fyber.currency.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fyber.currency.VirtualCurrencyResponse;

/**
 * What the app keeps about its virtual currencies: the default currency id and a user id per currency.
 */
public final class CurrencyStorage {
    private static final String PREFERENCES = "com.fyber.currency";
    private static final String CURRENCY_ID = "currency_id";
    private static final String USER_ID = "user_id_";

    private final SharedPreferences prefs;

    private CurrencyStorage(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static CurrencyStorage getInstance(Context context) {
        return new CurrencyStorage(context);
    }

    public String getCurrencyId() {
        return prefs.getString(CURRENCY_ID, null);
    }

    public void setCurrencyId(String currencyId) {
        prefs.edit().putString(CURRENCY_ID, currencyId).apply();
    }

    public String getUserId(String currencyId) {
        return prefs.getString(USER_ID + currencyId, null);
    }

    /**
     * Keeps the currency of a response for the default one as the default currency.
     */
    public void saveResponse(VirtualCurrencyResponse response) {
        if (response.isDefault()) {
            setCurrencyId(response.getCurrencyId());
        }
    }
}
