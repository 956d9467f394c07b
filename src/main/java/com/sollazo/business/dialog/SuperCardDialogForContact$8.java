package com.sollazo.business.dialog;

import android.view.View;

/**
 * Like SuperCardDialogForContact$7, a click only closes the dialog.
 */
class SuperCardDialogForContact$8 implements View.OnClickListener {
    public void onClick(View view) {
        dialog.dismissDialog();
    }

    SuperCardDialogForContact$8(SuperCardDialogForContact dialog) {
        this.dialog = dialog;
    }

    SuperCardDialogForContact dialog;
}
