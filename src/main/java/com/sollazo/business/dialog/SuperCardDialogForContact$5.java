package com.sollazo.business.dialog;

import android.view.View;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Saves the card to the system contacts.
 */
class SuperCardDialogForContact$5 implements View.OnClickListener {
    public void onClick(View view) {
        if (this.result != null) {
            // Argument order matters. tel becomes the work phone and mobile the secondary phone;
            // cpemail becomes the work email and email the secondary email.
            this.dialog.addContact(this.activity, this.result.name, this.result.tel, this.result.mobile,
                    this.result.cpemail, this.result.email);
        }
        this.dialog.dismissDialog();
    }

    SuperCardDialogForContact$5(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result, SuperCardDialogForContact$SuperCardContactPopupWindowState contactPopupWindow) {
        this.dialog = dialog;
        this.activity = baseActivity;
        this.result = result;
        this.state = contactPopupWindow;
    }

    SuperCardDialogForContact dialog;
    private SuperCardDialogForContact$SuperCardContactPopupWindowState state;
    private BaseActivity activity;
    private SuperCardFirstResult result;
}
