/*
 * Closes the progress dialog after a share report request, then shows a success or failure toast
 * based on the response text.
 */
package com.sollazo.business.component;

import android.text.TextUtils;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;

class ShareReportCallback
        implements BaseActivity.DataCallback<String> {
    final com.sollazo.business.component.ShareController shareController;
    private final BaseActivity activity;

    ShareReportCallback(com.sollazo.business.component.ShareController controller, BaseActivity mActivity) {
        shareController = controller;
        activity = mActivity;
    }

    @Override
    public void onResult(String s, boolean mOK) {
        try {
            activity.dismissProgressDialog();
        } catch (Exception e) {
        }
        // Success means the raw response contains the exact text "success":1. A null or empty
        // reply, or one written as "success": 1 with a space, counts as failure.
        if (!TextUtils.isEmpty(s) && s.contains("\"success\":1")) {
            UIUtils.showToast(R.string.share_success);
        } else {
            UIUtils.showToast(R.string.share_fail);
        }
    }
}
