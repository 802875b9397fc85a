/*
 * Holds an app id, a user id and a token, created through the nested Builder. Builder trims the
 * app id and token and hands itself to a constructor that copies all three fields. After that,
 * only the user id can change, through setUserId. Validation is kept apart: isValidAppId is never
 * called during build.
 */
package com.fyber.a;

import bootstrap.StringDecoder;

import android.support.annotation.NonNull;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;
import com.fyber.utils.StringUtils;

public final class a {
    /**
     * Shared static instance made through the two-argument constructor, so its token is null; its
     * user id can still be changed through setUserId.
     */
    public static a a_4 = new a(StringDecoder.decode(""), StringDecoder.decode(""));
    private final String appId;
    private String userId;
    private final String token;

    /**
     * The byte argument is never read; this package-visible constructor only forwards to the
     * private one so that Builder.build can create instances.
     */
    a(Builder builder, byte ignored) {
        this(builder);
    }

    private a(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
        this.token = null;
    }

    private a(Builder builder) {
        this.appId = builder.appId;
        this.userId = builder.userId;
        this.token = builder.token;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getUserId() {
        return this.userId;
    }

    // The user id can only be changed once the SDK has been started.
    public final void setUserId(@NonNull String userId) {
        // A null or empty id fails here first, with IllegalArgumentException, before the readiness
        // check runs.
        if (StringUtils.nullOrEmpty(userId)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else if (Fyber.getConfigs().isReady()) {
            this.userId = userId;
        } else {
            throw new IllegalStateException(RequestError.SDK_NOT_STARTED.getDescription());
        }
    }

    public final String getToken() {
        return this.token;
    }

    public static boolean isValidAppId(String appId) {
        // Needs more than 16 characters, so a 17-character id passes and a 16-character one fails.
        return StringUtils.notNullNorEmpty(appId) && appId.length() > 16;
    }

    @Override
    public final String toString() {
        // An empty or null user id or token is swapped for a fixed decoded string before
        // formatting.
        return String.format(StringDecoder.decode(""), new Object[]{this.appId, StringUtils.notNullNorEmpty(this.userId) ? this.userId : StringDecoder.decode(""), StringUtils.notNullNorEmpty(this.token) ? this.token : StringDecoder.decode("")});
    }

    public static final class Builder {
        private String appId;
        private String token;
        private String userId;

        public Builder(@NonNull String appId) {
            this.appId = StringUtils.trim(appId);
        }

        public final Builder withAppId(String appId) {
            this.appId = StringUtils.trim(appId);
            return this;
        }

        public final Builder withUserId(String userId) {
            // Unlike the app id and token, the user id is stored without trimming.
            this.userId = userId;
            return this;
        }

        public final Builder withToken(String token) {
            this.token = StringUtils.trim(token);
            return this;
        }

        public final a build() {
            return new a(this, (byte) 0);
        }
    }
}
