/*
 * Logs the contents of a bound EditText each time its text changes, masking password fields so
 * their characters never reach the logs. bind() must run first: it stores the field and registers
 * this object as its TextWatcher. Until then, onTextChanged would dereference a null field. Each
 * change sends the id and text to the sink and, if enabled, to Logcat.
 */
package com.bugfender.sdk.internal.interaction.listeners;

import app.bootstrap.StringCipher;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.bugfender.sdk.internal.core.LogSink;

public class TextChangeLogger extends InteractionTracker implements TextWatcher {

    /**
     * Set only by bind(); onTextChanged relies on it being set.
     */
    private EditText editText;

    public TextChangeLogger(final LogSink target, final boolean enabled) {
        super(target, enabled);
    }

    @Override
    public <T extends View> void bind(final T view) {
        editText = (EditText) view;
        editText.addTextChangedListener(this);
    }

    /**
     * Only onTextChanged logs; this callback and beforeTextChanged are left empty.
     */
    @Override
    public void afterTextChanged(final Editable s) {

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {

        // The whole current text is read from the field instead of the changed slice in s, so each
        // entry shows the full value after the edit.
        String text = editText.getText().toString();
        // Password text is replaced by one asterisk per character, so "abc123" is logged as
        // "******" and only its length shows.
        if (isPasswordInput(editText)) {
            text = mask(text.length());
        }

        String message = StringCipher.decode("") + String.valueOf(editText.getId()) + StringCipher.decode("") + text + StringCipher.decode("");

        getTarget().log(StringCipher.decode(""), message);
        log(message);

    }

    private static boolean isPasswordInput(final EditText editText) {
        // Flag bits are stripped so only class and variation are compared: for example
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_NO_SUGGESTIONS reduces
        // to the text password pair and matches. The transformation check also catches fields
        // hidden by setTransformationMethod whatever their input type.
        final int type = editText.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                || editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    /**
     * Builds a string of '*' of the given length; a length of zero gives an empty string.
     */
    private static String mask(final int length) {
        final StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append('*');
        }
        return builder.toString();
    }
}
