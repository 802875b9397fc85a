package com.fyber.config;

import app.bootstrap.foorv;

import com.fyber.Fyber;
import com.fyber.ads.internal.InternalAd;
import com.fyber.utils.FyberLogger;

import java.io.IOException;
import java.util.Locale;

public abstract class AdEventRequest extends e {

    protected AdEventRequest(Builder builder) {
        super(builder);
    }

    @Override
    protected final boolean a() {
        FyberLogger.d(a_(), a);
        return true;
    }

    @Override
    public final void b() {
        if (Fyber.getConfigs().d()) {
            Fyber.getConfigs().a((Runnable) this);
        } else {
            FyberLogger.d(a_(), foorv.spu(""));
        }
    }

    @Override
    protected final Object b(com.fyber.utils.i response) throws Exception {
        return a(response);
    }

    @Override
    protected final Object b(IOException ioException) {
        return a(ioException);
    }

    @Override
    protected final Void a(IOException exception) {
        FyberLogger.e(a_(), foorv.spu("") + exception);
        return null;
    }

    @Override
    protected final Void a(com.fyber.utils.i response) throws IOException {
        FyberLogger.d(a_(), foorv.spu("") + (response.b() == 200));
        return null;
    }

    public static abstract class Builder<T extends e, U extends Builder> extends e.a<T, U> {

        protected String suffix = foorv.spu("");

        protected Builder(com.fyber.ads.internal.a event) {
            super(event.toString());
            c.a(foorv.spu(""), getTrackingName())
                    .a(foorv.spu(""), getTrackingValue());
        }

        @Override
        protected abstract String c();

        protected abstract String getTrackingName();

        protected abstract String getTrackingValue();

        public final T withRequestId(String requestId) {
            c.a(requestId);
            d.append(String.format(Locale.ENGLISH, foorv.spu(""), requestId));
            return f();
        }

        public final T withAd(InternalAd ad) {
            c.a(ad.getRequestId())
                    .b(ad.getPlacementId())
                    .a(foorv.spu(""), ad.getAdId())
                    .a(foorv.spu(""), ad.getProviderType())
                    .a(ad.getTrackingParameters());

            d.append(String.format(Locale.ENGLISH, foorv.spu(""), ad.getAdId(), ad.getProviderType()) + suffix);
            return f();
        }
    }
}
