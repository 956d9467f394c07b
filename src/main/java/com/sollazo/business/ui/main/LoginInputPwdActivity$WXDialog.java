/*
 * Shows a loading dialog when a WeChat authorisation reply arrives. Its background step only waits
 * 1000L through ThreadUtils.sleep and returns "succ", and its result step shows the
 * wx_auth_success toast whatever string arrives. The activity's actual WeChat login request runs
 * separately through handleWechatLoginJson.
 */
package com.sollazo.business.ui.main;

import com.sollazo.business.R;
import android.app.Activity;

import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.utils.ThreadUtils;

public class LoginInputPwdActivity$WXDialog extends BaseLoadingDialog {
    final LoginInputPwdActivity outer;

    public LoginInputPwdActivity$WXDialog(LoginInputPwdActivity outer, Activity context, int titleId, int messageId) {
        super(context, titleId, messageId);
        this.outer = outer;
    }

    public String simulateWxLogin(String... params) {
        ThreadUtils.sleep(1000L);
        return "succ";
    }

    @Override
    public void doStuffWithResult(Object result) {
        this.showWxSuccess(((String)result));
    }

    public void showWxSuccess(String result) {
        UIHelper.showToastRes(this.mActivity, R.string.wx_auth_success);
    }

    @Override
    public Object doInBackground(Object... params) {
        return this.simulateWxLogin((String[]) params);
    }
}
