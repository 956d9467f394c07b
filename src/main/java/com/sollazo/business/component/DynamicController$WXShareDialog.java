/*
 * A loading-dialog task whose background step passes the first Boolean parameter to share and
 * whose result handler does nothing; share returns true unless a subclass overrides it.
 */
package com.sollazo.business.component;

import com.sollazo.business.dialog.BaseLoadingDialog;

public class DynamicController$WXShareDialog extends BaseLoadingDialog<Boolean, Boolean> {

    protected DynamicController$WXShareDialog() {
        super(null, 0, 0);
    }

    @Override
    public Boolean doInBackground(Boolean... params) {
        // params[0] must be present and non-null, or unboxing throws.
        return share(params[0].booleanValue());
    }

    protected boolean share(boolean isShareToFriend) {
        return true;
    }

    @Override
    public void doStuffWithResult(Boolean isSuccess) {
    }
}
