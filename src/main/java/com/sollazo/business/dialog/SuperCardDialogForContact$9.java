package com.sollazo.business.dialog;

import android.view.KeyEvent;
import android.view.View;

class SuperCardDialogForContact$9 implements View.OnKeyListener {
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean b = false;
        // Only key code 4 is consumed and closes the dialog. Other keys return false, so normal
        // handling continues.
        if (keyCode == 4) {
            dialog.dismissDialog();
            b = true;
        }
        return b;
    }

    SuperCardDialogForContact$9(SuperCardDialogForContact dialog) {
        this.dialog = dialog;
    }

    SuperCardDialogForContact dialog;
}
