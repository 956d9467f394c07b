package com.sollazo.business.component;

import android.text.TextUtils;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;

class CollectionsController$1 implements BaseActivity.DataCallback<String> {
    final CollectionsController controller;
    private final BaseActivity activity;
    private final CollectionsController.CollectionsCallback callback;
    private final boolean silent;
    private final String status;

    CollectionsController$1(CollectionsController controller, BaseActivity activity,
            CollectionsController.CollectionsCallback callback, boolean silent, String status) {
        this.controller = controller;
        this.activity = activity;
        this.callback = callback;
        this.silent = silent;
        this.status = status;
    }

    @Override
    public void onResult(String result, boolean isCachedData) {
        activity.dismissProgressDialog();
        if (!TextUtils.isEmpty(result) && result.contains("\"success\":1")) {//网络执行正常，并且响应正常
            if (callback != null) {
                callback.onSuccess(result);
            }
            if (!silent) {
                if ("1".equals(status)) {
                    controller.showToast(activity, "");
                } else if ("0".equals(status)) {
                    controller.showToast(activity, "");
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(result);
            }

            if (!silent) {
                if ("1".equals(status)) {
                    UIUtils.showToast("");
                } else if ("0".equals(status)) {
                    UIUtils.showToast("");
                }
            }
        }
    }
}
