/*
 * Wraps a list selection listener so that each item selection is logged with the selected view's
 * id and position, then passed on. A cleared selection is only passed on, not logged. A null
 * original listener is allowed.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import app.bootstrap.StringCipher;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListenerWrapper implements AdapterView.OnItemSelectedListener {

    final ItemSelectedHub hub ;
    private final AdapterView.OnItemSelectedListener delegate;

    ItemSelectedListenerWrapper(final ItemSelectedHub hub, final AdapterView.OnItemSelectedListener delegate) {
        this.hub=hub;
        this.delegate=delegate;
    }


    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                               final long id) {

        // The adapter can report a selection without a row view, so a null view is logged as
        // View.NO_ID (-1) instead of dereferencing it; for example a null view at position 3 logs
        // id -1 and position 3.
        final String message = StringCipher.decode("") + (view != null ? view.getId() : View.NO_ID) + StringCipher.decode("") + position + StringCipher.decode("");
        this.hub.getTarget().log(StringCipher.decode(""), message);
        this.hub.log(message);
        if (delegate != null) {
            delegate.onItemSelected(parent, view, position, id);
        }

    }

    /**
     * Nothing is logged when the selection is cleared; the event is only forwarded.
     */
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        if (delegate != null) {
            delegate.onNothingSelected(parent);
        }
    }

}
