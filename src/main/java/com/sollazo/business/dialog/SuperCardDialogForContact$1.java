package com.sollazo.business.dialog;

import android.text.ClipboardManager;
import android.view.View;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Copies the card field chosen by state to the clipboard, then closes the dialog.
 */
class SuperCardDialogForContact$1 implements View.OnClickListener {
    public void onClick(View view) {
        // With no card result nothing is copied and the dialog stays open. The other listeners
        // close it anyway.
        if (this.result != null) {
            // This is the older android.text ClipboardManager, whose setText stores plain text.
            ClipboardManager cm = (ClipboardManager) this.activity.getSystemService(this.activity.CLIPBOARD_SERVICE);
            // A new enum value with no case here copies nothing but still closes the dialog.
            switch (this.state) {
                case WEB:
                    cm.setText(this.result.cpwebsite);
                    break;
                case ADDRESS:
                    cm.setText(this.result.cpaddress);
                    break;
                case TEL:
                    cm.setText(this.result.tel);
                    break;
                case FAX:
                    cm.setText(this.result.fax);
                    break;
                case COMPANY_MAIL:
                    cm.setText(this.result.cpemail);
                    break;
                case WECHAT:
                    cm.setText(this.result.wxnumber);
                    break;
                case QQ:
                    cm.setText(this.result.qq);
                    break;
                case P_MAIL:
                    cm.setText(this.result.email);
                    break;
                case MOBILE:
                    cm.setText(this.result.mobile);
                    break;
            }
            this.dialog.dismissDialog();
        }
    }

    SuperCardDialogForContact$1(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result, SuperCardDialogForContact$SuperCardContactPopupWindowState contactPopupWindow) {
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
