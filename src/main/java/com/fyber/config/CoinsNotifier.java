/*
 * Runnable that shows the given text as a long Toast using the request's context, which is read
 * when the runnable runs rather than when it is built.
 */
package com.fyber.config;

import android.widget.Toast;

import com.fyber.utils.CallbackRunnable;

/**
 * Shows the user the coins a {@link VirtualCurrencyRequest} found.
 */
final class CoinsNotifier extends CallbackRunnable {
    private final VirtualCurrencyRequest request;
    private final String text;

    CoinsNotifier(VirtualCurrencyRequest request, String text) {
        this.request = request;
        this.text = text;
    }

    @Override
    public void onRun() {
        Toast.makeText(request.context, text, Toast.LENGTH_LONG).show();
    }
}
