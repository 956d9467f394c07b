/*
 * Watches one of the login screen's two inputs after every edit: the password field (inputType 0)
 * or the verification-code field (inputType 1). It cleans the typed text and then enables or
 * disables the outer activity's submit button. It reads the outer screen's loginType, codeLength
 * and password field, so the code-field rule also depends on what is in the password box.
 */
package com.sollazo.business.ui.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class LoginInputPwdActivity$MyTextWatcher implements TextWatcher {
    final LoginInputPwdActivity outer;
    private int inputType = 0;
    private EditText editText;

    public LoginInputPwdActivity$MyTextWatcher(LoginInputPwdActivity outer, int inputType, EditText editText) {
        this.outer = outer;
        this.inputType = inputType;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Newlines and spaces are stripped before any rule is checked, so pasted "12 34" is judged
        // as "1234".
        String text = s.toString().replaceAll("\n", "").replaceAll(" ", "").trim();
        // while registering, the password may only hold letters and digits
        if(this.inputType == 0 && outer.loginType == 0) {
            // Each offending character is removed everywhere at once, and i steps back so the
            // character that slid into position i is checked next; for example "ab#1#" becomes
            // "ab1" when i reaches 2, and the loop then goes on from "1".
            for(int i = 0; i < text.length(); ++i) {
                if(!String.valueOf(text.charAt(i)).matches("[A-Za-z]") && !String.valueOf(text.charAt(i)).matches("[0-9]*")) {
                    text = text.replace(String.valueOf(text.charAt(i)), "");
                    --i;
                }
            }
        }

        // The text is written back only when cleaning changed it. setText runs this watcher again,
        // and on that second pass the text already matches, so it does not loop. setSelection then
        // puts the cursor after the last character.
        if(!s.toString().equals(text)) {
            this.editText.setText(text);
            this.editText.setSelection(text.length());
        }

        if(text == null || text.toString().equals("")) {
            outer.updateSubmitButton(false);
        }
        else {
            switch(this.inputType) {
                case 0: {
                    if(text.length() >= 6) {
                        outer.updateSubmitButton(true);
                    }
                    else {
                        outer.updateSubmitButton(false);
                    }

                    break;
                }
                case 1: {
                    if(text.length() == outer.codeLength) {
                        // The code field enables submit only at exactly codeLength characters.
                        // Outside loginType 3, it also needs at least 6 trimmed characters in the
                        // password box; in loginType 3 the code alone is enough.
                        if((outer.getTrimmedText(outer.passwordInput).length() >= 6 && outer.loginType != 3 || outer.loginType == 3)) {
                            outer.updateSubmitButton(true);
                        }
                        else {
                            outer.updateSubmitButton(false);
                        }
                    }
                    else {
                        outer.updateSubmitButton(false);
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
