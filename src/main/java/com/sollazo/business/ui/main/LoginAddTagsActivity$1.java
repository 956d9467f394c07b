package com.sollazo.business.ui.main;

import android.content.Intent;

import com.sollazo.business.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the subscribe response. When success is 1 it opens the main screen, reports -1
 * (RESULT_OK) and closes. Any other value only shows a failure toast.
 */
class LoginAddTagsActivity$1 implements BaseActivity.DataCallback {
    final LoginAddTagsActivity activity;

    LoginAddTagsActivity$1(LoginAddTagsActivity param) {
        activity = param;
    }

    @Override
    public void onResult(Object result, boolean flag) {
        if (result != null) {
            try {
                if (new JSONObject(result.toString()).optInt("success") == 1) {
                    UIUtils.showToast("订阅成功");
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.setResult(-1);
                    activity.finish();
                    return;
                }
                UIUtils.showToast("订阅失败");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
