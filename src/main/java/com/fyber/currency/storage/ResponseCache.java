package com.fyber.currency.storage;

import android.os.SystemClock;

import com.fyber.config.VirtualCurrencyRequest.CurrencyResult;
import com.fyber.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest result per currency for a short while, so that requests made in quick
 * succession are answered without asking the server again.
 */
public final class ResponseCache {
    /**
     * Stands for a result that is too old to be used.
     */
    public static final CurrencyResult EMPTY = new CurrencyResult() {
    };
    private static final long KEEP_MILLIS = 30000;

    private final Map<String, CurrencyResult> results = new HashMap<>();
    private final Map<String, Long> times = new HashMap<>();

    public synchronized void put(CurrencyResult result, String currencyId, String defaultCurrencyId) {
        String key = key(currencyId, defaultCurrencyId);
        results.put(key, result);
        times.put(key, SystemClock.elapsedRealtime());
    }

    public synchronized CurrencyResult get(String currencyId, String defaultCurrencyId) {
        String key = key(currencyId, defaultCurrencyId);
        Long time = times.get(key);
        if (time == null) {
            return null;
        }
        return SystemClock.elapsedRealtime() - time < KEEP_MILLIS ? results.get(key) : EMPTY;
    }

    // a result asked for no particular currency belongs to the default one
    private static String key(String currencyId, String defaultCurrencyId) {
        return StringUtils.notNullNorEmpty(currencyId) ? currencyId : defaultCurrencyId;
    }
}
