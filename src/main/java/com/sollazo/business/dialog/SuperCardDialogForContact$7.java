package com.sollazo.business.dialog;

import android.view.View;

/**
 * A click closes the dialog and does nothing else.
 */
class SuperCardDialogForContact$7 implements View.OnClickListener {
    public void onClick(View view) {
        dialog.dismissDialog();
    }

    SuperCardDialogForContact$7(SuperCardDialogForContact dialog) {
        this.dialog = dialog;
    }

    SuperCardDialogForContact dialog;
}
