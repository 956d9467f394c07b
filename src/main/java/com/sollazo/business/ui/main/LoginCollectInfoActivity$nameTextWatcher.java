/*
 * Applies input rules to one EditText of the profile form as the user types. It drops newlines,
 * and for type 0 it also drops a leading character that is neither CJK nor an ASCII letter. It
 * then cuts the text with InfoMethod.truncateToWidth to maxLength and writes it back only when it
 * changed. Finally it asks the activity to recheck the submit button.
 */
package com.sollazo.business.ui.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sollazo.business.ui.supercard.InfoMethod;

public class LoginCollectInfoActivity$nameTextWatcher implements TextWatcher {
    final LoginCollectInfoActivity activity;
    private EditText input;
    private int type;
    private int maxLength;

    public LoginCollectInfoActivity$nameTextWatcher(LoginCollectInfoActivity activity, EditText input, int type, int maxLength) {
        this.activity = activity;
        this.input = input;
        this.type = type;
        // Zero or negative limits are stored as 0.
        this.maxLength = maxLength <= 0 ? 0 : maxLength;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Newlines are removed before the other checks, so a pasted line break alone is enough to
        // trigger a rewrite.
        String editString = editable.toString().replaceAll("\n", "");
        if (editString.length() > 0) {
            if (type == 0) {
                char firstChar = editString.charAt(0);
                if (!InfoMethod.isCjkChar(firstChar) && !(String.valueOf(firstChar).matches("[A-Za-z]"))) {
                    // String.replace removes every occurrence of that character, not only the
                    // first, so "1a1b" becomes "ab".
                    editString = editString.replace(String.valueOf(firstChar), "");
                }
            }
            String truncated = InfoMethod.truncateToWidth(editString, maxLength);
            // The comparison is against the raw text, so the rewrite done by setText causes one
            // more callback, which then finds nothing to change and stops.
            if (!truncated.equals(editable.toString())) {
                input.setText(truncated);
                // Moves the caret to the end, since setText would otherwise reset it.
                input.setSelection(truncated.length());
            }
        }
        // Runs on every change, including when the field is emptied, so the button state follows
        // deletions too.
        activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
