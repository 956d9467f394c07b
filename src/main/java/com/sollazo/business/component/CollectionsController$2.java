package com.sollazo.business.component;

import android.text.TextUtils;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;

class CollectionsController$2 implements BaseActivity.DataCallback<String> {
    final CollectionsController controller;
    private final BaseActivity activity;
    private final CollectionsController.ShieldCallback callback;
    private final int type;

    CollectionsController$2(CollectionsController controller, BaseActivity activity,
            CollectionsController.ShieldCallback callback, int type) {
        this.controller = controller;
        this.activity = activity;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onResult(String data, boolean isCachedData) {
        activity.dismissProgressDialog();
        if (!TextUtils.isEmpty(data) && data.contains("\"success\":1")) {
            callback.onSuccess(data);
            if (type == 1) {
                controller.showToast(activity, "");
            } else if (type == 2) {
                UIUtils.showToast("\u5237\u65b0\u52a8\u6001\u76f8\u5173\u5185\u5bb9\u4f1a\u53d6\u6d88");
            }
        }
    }
}
