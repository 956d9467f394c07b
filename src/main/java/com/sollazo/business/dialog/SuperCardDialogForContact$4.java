package com.sollazo.business.dialog;

import android.view.View;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Opens an email app for either the company address or the personal address, as chosen by state.
 */
class SuperCardDialogForContact$4 implements View.OnClickListener {
    public void onClick(View view) {
        if (this.result != null) {
            // Any state other than COMPANY_MAIL or P_MAIL sends nothing, but the dialog still
            // closes.
            switch (this.state) {
                case COMPANY_MAIL:
                    this.dialog.sendEmail(this.activity, this.result.cpemail);
                    break;
                case P_MAIL:
                    this.dialog.sendEmail(this.activity, this.result.email);
                    break;
            }
        }
        this.dialog.dismissDialog();
    }

    SuperCardDialogForContact$4(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result, SuperCardDialogForContact$SuperCardContactPopupWindowState contactPopupWindow) {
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
