package com.sollazo.business.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Opens the card website in a browser, then always closes the dialog.
 */
class SuperCardDialogForContact$2 implements View.OnClickListener {
    public void onClick(View view) {
        if (this.result != null) {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            if (!this.dialog.controller.isBlankValue(this.result.cpwebsite)
                    && (this.result.cpwebsite.startsWith("http://") || this.result.cpwebsite.startsWith("https://"))) {
                browserIntent.setData(Uri.parse(this.result.cpwebsite));
                this.activity.startActivity(browserIntent);
            } else if (!this.dialog.controller.isBlankValue(this.result.cpwebsite)) {
                browserIntent.setData(Uri.parse("http://" + this.result.cpwebsite));
                this.activity.startActivity(browserIntent);
            }
        }
        this.dialog.dismissDialog();
    }

    SuperCardDialogForContact$2(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result) {
        this.dialog = dialog;
        this.activity = baseActivity;
        this.result = result;
    }

    SuperCardDialogForContact dialog;
    private BaseActivity activity;
    private SuperCardFirstResult result;
}
