package com.sollazo.business.dialog;

import android.view.View;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Calls either the landline or the mobile number, as chosen by state.
 */
class SuperCardDialogForContact$6 implements View.OnClickListener {
    public void onClick(View view) {
        if (this.result != null) {
            // Only TEL and MOBILE place a call. Any other state just closes the dialog.
            switch (this.state) {
                case TEL:
                    this.dialog.callPhone(this.activity, this.result.tel);
                    break;
                case MOBILE:
                    this.dialog.callPhone(this.activity, this.result.mobile);
                    break;
            }
        }
        this.dialog.dismissDialog();
    }

    SuperCardDialogForContact$6(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result, SuperCardDialogForContact$SuperCardContactPopupWindowState contactPopupWindow) {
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
