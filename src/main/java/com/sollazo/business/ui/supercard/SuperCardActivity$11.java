/*
 * Handles the reply to the card-data request. It ends the loading state, parses the JSON into the
 * activity's cardInfo, caches the raw text for the uid and rebinds the views; a failed reply
 * closes the screen.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity$DataCallback;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;

class SuperCardActivity$11 implements BaseActivity$DataCallback<String> {
    final SuperCardActivity activity;
    private final String uid;

    SuperCardActivity$11(SuperCardActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onResult(String resu, boolean flag) {
        // Loading UI is cleared before any check, so even an empty reply stops the spinner and
        // pull-to-refresh.
        this.activity.dismissProgressDialog();
        this.activity.listView.stopRefresh();
        // A null or empty reply returns early and leaves the previous cardInfo and views
        // untouched.
        if (resu == null || resu.equals("")) {
            return;
        }
        // The result is assigned before it is checked, so on failure cardInfo holds the null or
        // failed result.
        activity.cardInfo = GsonUtils.fromJson(resu, SuperCardFirstResult.class);
        if (activity.cardInfo == null || activity.cardInfo.success != 1) {
            UIUtils.showToast("超级名片为空");
            activity.finish();
            return;
        }
        // Caching happens only after success, so failed replies never overwrite the stored copy.
        this.activity.saveDataAsync(resu, this.uid, false);
        activity.showTags = true;
        this.activity.bindViews();
    }
}
