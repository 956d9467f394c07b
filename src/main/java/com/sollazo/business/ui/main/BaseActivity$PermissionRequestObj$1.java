package com.sollazo.business.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sollazo.business.R;

/**
 * Handles the two buttons of the permission dialog. Both dismiss it before going on.
 */
class BaseActivity$PermissionRequestObj$1 implements View.OnClickListener
{

    final BaseActivity$PermissionRequestObj request;

    private final Dialog dialog;

    private final Activity activity;

    BaseActivity$PermissionRequestObj$1(BaseActivity$PermissionRequestObj baseActivity$PermissionRequestObj, Dialog dialog, Activity activity)
    {
        this.request = baseActivity$PermissionRequestObj;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cancel:
                this.dialog.dismiss();
                this.request.onCancelled();
                return;
            case R.id.confirm:
                this.dialog.dismiss();
                // Opens this app's system details page, where permissions can be changed.
                // onGoToSettings runs as soon as startActivity returns, not when the user comes
                // back.
                this.activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName())));
                this.request.onGoToSettings();
                return;
            default:
                return;
        }
    }
}
