/*
 * Stand-in for Google Play services' AdvertisingIdClient: the advertising id is a random UUID
 * made on first use and kept in this stand-in's own SharedPreferences, so it lasts until the
 * app's data is cleared.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String PREFERENCES = "com.google.android.gms.ads.identifier.stand_in";
    private static final String KEY_ID = "advertising_id";

    /**
     * Unlike Play services, this never throws, even on the main thread, and Info lacks the
     * limit-ad-tracking flag.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ID, id).commit();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
