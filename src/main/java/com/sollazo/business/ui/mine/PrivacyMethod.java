/*
 * Sends the user's general settings to the "generalsetup" endpoint through a BaseActivity's
 * requestData, with the PrivacyBean under "options" beside the token, uid and client info. The
 * reply is judged by a substring test: a null or empty reply, or one lacking "success":1, shows a
 * failure toast. Otherwise the activity is finished only when finishOnSuccess is true.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

public class PrivacyMethod {

	/**
	 * mContext supplies the stored token and uid. The activity both sends the request and is the
	 * one finished on success.
	 */
	public void submitSettings(Context mContext, final BaseActivity activity, PrivacyBean privacyBean,final boolean finishOnSuccess) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "generalsetup";
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("apptoken", StringUtils.getAppToken(mContext));
		dataMap.put("uid", StringUtils.getUid(mContext));
		dataMap.put("client_info", RequestVo.getClientInfos());
		dataMap.put("options", privacyBean);
		requestVo.requestDataMap = dataMap;

		activity.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String ret, boolean cache) {
				if (ret == null || ret.equals("") || !ret.contains("\"success\":1")) {
					UIUtils.showToast("设置失败");
				} else {
					if (finishOnSuccess) {
						activity.finish();
					}
				}
			}
		});
	}
}
