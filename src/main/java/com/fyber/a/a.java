package com.fyber.a;

import bootstrap.StringDecoder;

import android.support.annotation.NonNull;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;
import com.fyber.utils.StringUtils;

public final class a {
    public static a a_4 = new a(StringDecoder.decode(""), StringDecoder.decode(""));
    private final String b;
    private String c;
    private final String d;

    a(a_2 builder, byte ignored) {
        this(builder);
    }

    private a(String appId, String userId) {
        this.b = appId;
        this.c = userId;
        this.d = null;
    }

    private a(a_2 builder) {
        this.b = builder.a;
        this.c = builder.b;
        this.d = builder.c;
    }

    public final String a() {
        return this.b;
    }

    public final String b() {
        return this.c;
    }

    // The user id can only be changed once the SDK has been started.
    public final void a(@NonNull String userId) {
        if (StringUtils.nullOrEmpty(userId)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else if (Fyber.getConfigs().isReady()) {
            this.c = userId;
        } else {
            throw new IllegalStateException(RequestError.SDK_NOT_STARTED.getDescription());
        }
    }

    public final String c() {
        return this.d;
    }

    public static boolean b(String appId) {
        return StringUtils.notNullNorEmpty(appId) && appId.length() > 16;
    }

    @Override
    public final String toString() {
        return String.format(StringDecoder.decode(""), new Object[]{this.b, StringUtils.notNullNorEmpty(this.c) ? this.c : StringDecoder.decode(""), StringUtils.notNullNorEmpty(this.d) ? this.d : StringDecoder.decode("")});
    }

    public static final class a_2 {
        private String a;
        private String c;
        private String b;

        public a_2(@NonNull String appId) {
            this.a = StringUtils.trim(appId);
        }

        public final a_2 a(String appId) {
            this.a = StringUtils.trim(appId);
            return this;
        }

        public final a_2 b(String userId) {
            this.b = userId;
            return this;
        }

        public final a_2 c(String token) {
            this.c = StringUtils.trim(token);
            return this;
        }

        public final a a() {
            return new a(this, (byte) 0);
        }
    }
}
