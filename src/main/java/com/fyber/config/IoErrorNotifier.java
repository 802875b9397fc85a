/*
 * Runnable that, when run, reports RequestError.UNKNOWN_ERROR to the request's callback, read from
 * the request at that moment.
 */
package com.fyber.config;

import com.fyber.requesters.RequestError;
import com.fyber.utils.CallbackRunnable;

/**
 * Tells the callback of a {@link VirtualCurrencyRequest} that the request got no answer.
 */
final class IoErrorNotifier extends CallbackRunnable {
    private final VirtualCurrencyRequest request;

    IoErrorNotifier(VirtualCurrencyRequest request) {
        this.request = request;
    }

    @Override
    public void onRun() {
        request.callback.onRequestError(RequestError.UNKNOWN_ERROR);
    }
}
