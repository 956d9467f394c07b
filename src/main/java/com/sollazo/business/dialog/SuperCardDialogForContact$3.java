package com.sollazo.business.dialog;

import android.view.View;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Shows the card address on a map.
 */
class SuperCardDialogForContact$3 implements View.OnClickListener {
    public void onClick(View view) {
        if (this.result != null) {
            this.dialog.searchLocation(this.activity, this.result.cpaddress);
        }
        // The dialog closes at once. The lookup finishes later under its own progress dialog.
        this.dialog.dismissDialog();
    }

    SuperCardDialogForContact$3(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result) {
        this.dialog = dialog;
        this.activity = baseActivity;
        this.result = result;
    }

    SuperCardDialogForContact dialog;
    private BaseActivity activity;
    private SuperCardFirstResult result;
}
