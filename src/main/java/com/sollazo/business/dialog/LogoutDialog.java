/*
 * Runs a logout as a BaseLoadingDialog task. The background step builds a UserService, logs, and
 * returns true. The result step then opens LoginActivity, switches the main activity back with
 * changeToDynamic, finishes the current activity and shows the logout-success toast. A false
 * result shows the logout-failure toast instead.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.content.Intent;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.UserService;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.utils.LogUtils;

/**
 * 用户注销
 */
@Deprecated
public class LogoutDialog extends BaseLoadingDialog<String, Boolean> {

    private final static String TAG = "LogoutDialog";

    public LogoutDialog(Activity activity, int loadingMsg, int failMsg) {
        super(activity, loadingMsg, failMsg);
    }

    @Override
    public Boolean doInBackground(String... strings) {
        new UserService();
        LogUtils.d(TAG, " Logout:注销中.............");
        return true;
    }

    @Override
    public void doStuffWithResult(Boolean s) {
        LogUtils.d(TAG, " Logout:注销中完成.............");
        if (s) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
            // 校正状态栏 底部状态栏
            AppContext.getInstance().getMainActivity().changeToDynamic();
            // Finishing comes after startActivity, so the login screen is already launched when
            // this activity closes; mActivity is still used as the toast's context afterwards.
            mActivity.finish();
            UIHelper.showToast(mActivity, mActivity.getString(R.string.login_can_suc));
        } else {
            UIHelper.showToast(mActivity, mActivity.getString(R.string.login_lfp_logouting_failed));
        }
    }
}
