/*
 * Requests password recovery for an email or phone account and reports the outcome. doInBackground
 * posts getMyPwd with the account and returns a one-element array with the server's result, or
 * with the error message when the result is "null". It returns null when the reply is empty or
 * anything fails. doStuffWithResult treats "true" as success: it shows a message chosen by whether
 * the account looks like an email, runs the callback and closes the activity. Any other string is
 * shown as is.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.LoginForgotPasswdActivity;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.AlertToast;

import org.json.JSONObject;

/**
 * @className LoginForgotPwdDialog
 * @classDescription 通过邮箱/手机 找回密码
 */
public class LoginForgotPwdDialog extends BaseLoadingDialog<String, String[]> {

	private static final String TAG = "LoginForgotPwdDialog";

	/**
	 * Stored here so doStuffWithResult can choose the success message and pass the account to the
	 * callback.
	 */
	private String EAccount = "";

	// 忘记密码请求成功后的回调
	private LoginForgotPasswdActivity.CallBackForPasswordForget mCallback;

	public LoginForgotPwdDialog(Activity activity, int loading_msg_id, int failed_msg_id, LoginForgotPasswdActivity.CallBackForPasswordForget callback) {
		super(activity, loading_msg_id, failed_msg_id);
		mCallback = callback;
	}

	@Override
	public String[] doInBackground(String... params) {
		try {
			EAccount = params[0];
			RequestVo vo = new RequestVo();
			vo.context = mActivity;
			vo.requestUrl = "https://api.example/appapi";

			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			jsonFactory.setMethod("getMyPwd");
			Object[] resParams = { "6.0", Constants.APP, mDeviceInfo.mIMEI, "android", params[0] };
			jsonFactory.setParams(resParams);
			vo.requestJsonFactory = jsonFactory;
			String result = (String) HttpUtil.postJsonFactory(vo);
			LogUtils.d(TAG, "返回结果result:" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject j = new JSONObject(result);
				String[] obj = { JSONUtils.getString(j, "result", "false") };
				// A result of the text "null" marks failure. The message from the nested error
				// object then replaces it, and a missing message gives "false".
				if (obj[0].equals("null")) {
					String error = JSONUtils.getString(j, "error", "false");
					JSONObject je = new JSONObject(error);
					String[] messages = { JSONUtils.getString(je, "message", "false") };
					obj = messages;
				}
				return obj;
			}
		} catch (Exception e) {
			LogUtils.d(TAG, "请服务器失败 fail:" + e.getMessage());
		}
		// With a null return, the obj[0] read in doStuffWithResult throws, and the exception is
		// only logged, so nothing is shown.
		return null;
	}

	@Override
	public void doStuffWithResult(String[] obj) {
		try {
			if (obj[0].equals("true")) {
				if (EAccount.indexOf("@") > 0) {
					AlertToast.makeText(mActivity, mActivity.getString(R.string.login_lfp_send_suc_e_pwd)).show();
				} else {
					AlertToast.makeText(mActivity, mActivity.getString(R.string.login_lfp_send_suc_m_pwd)).show();
				}
				// 忘记密码后回调成功
				if(mCallback != null)
					mCallback.callBack(EAccount);
				
				UIHelper.finishActivity(mActivity);
			} else {
				// Shows whatever string came back, such as a server error message or the default
				// "false".
				AlertToast.makeText(mActivity, obj[0]).show();
			}
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
}
