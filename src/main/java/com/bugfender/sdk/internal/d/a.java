package com.bugfender.sdk.internal.d;

import bootstrap.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.bugfender.sdk.internal.system.a_2;
import com.bugfender.sdk.internal.system.b_2;
import com.bugfender.sdk.internal.system.c;
import com.bugfender.sdk.internal.system.d;
import com.bugfender.sdk.internal.core.conversion.entry.b;
import com.google.gson.Gson;

public class a {
    public a_2 a() {
        return new b_2();
    }

    public com.bugfender.sdk.internal.core.a.a.a a(b entrySerializer) {
        return new com.bugfender.sdk.internal.core.a.a.a(entrySerializer);
    }

    public com.bugfender.sdk.internal.core.a.b.a a(com.bugfender.sdk.internal.core.a.b.b recordSerializer) {
        return new com.bugfender.sdk.internal.core.a.b.a(recordSerializer);
    }

    public com.bugfender.sdk.internal.core.a.c.a a(com.bugfender.sdk.internal.core.a.c.b sessionSerializer) {
        return new com.bugfender.sdk.internal.core.a.c.a(sessionSerializer);
    }

    public com.bugfender.sdk.internal.core.a.c.b a(Gson gson) {
        return new com.bugfender.sdk.internal.core.a.c.b(gson);
    }

    public com.bugfender.sdk.internal.core.c.b.a a(Context ctx) {
        return new c(ctx);
    }

    public com.bugfender.sdk.internal.core.c.a.a a(Context context,
                                                   com.bugfender.sdk.internal.b.a.a deviceContext, SharedPreferences prefs) {
        return new d(context, deviceContext, prefs);
    }

    public com.bugfender.sdk.internal.core.h.a a(Context context, com.bugfender.sdk.internal.core.a.b.b typeRepository, com.bugfender.sdk.internal.core.a.b.a recordFileLoader, com.bugfender.sdk.internal.core.a.c.b jsonAdapter,
                                                 com.bugfender.sdk.internal.core.a.c.a documentRepository, b primaryRepository, com.bugfender.sdk.internal.core.a.a.a primaryFileLoader) {
        return new com.bugfender.sdk.internal.c.a(context, jsonAdapter, documentRepository, typeRepository, recordFileLoader, primaryRepository, primaryFileLoader);
    }

    public SharedPreferences b(Context ctx) {
        return ctx.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    public com.bugfender.sdk.internal.core.a.b.b b(Gson gsonHolder) {
        return new com.bugfender.sdk.internal.core.a.b.b(gsonHolder);
    }

    public com.bugfender.sdk.internal.b.a.a c(Context ctx) {
        return new com.bugfender.sdk.internal.b.a.a(ctx);
    }

    public b c(Gson gsonHolder) {
        return new b(gsonHolder);
    }

    public com.bugfender.sdk.internal.core.e.a<String> d(Context ctx) {
        return new com.bugfender.sdk.internal.core.e.b(ctx);
    }
}
