package com.sollazo.business.ui.cell.feed;

import android.text.TextUtils;

import com.sollazo.business.ui.huodong.DynamicArticlescrapDetailActivity$BMResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

class HuoDongDetailActivity$4 implements BaseActivity.DataCallback<String> {

	final HuoDongDetailActivity activity;

	HuoDongDetailActivity$4(HuoDongDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result, boolean rejected) {

		// Dismissing first clears the progress dialog for every reply, including an empty one.
		this.activity.dismissProgressDialog();
		if (!TextUtils.isEmpty(result)) {
			DynamicArticlescrapDetailActivity$BMResult bmResult = GsonUtils.fromJson(result, DynamicArticlescrapDetailActivity$BMResult.class);
			// For success 0, any error message is shown and the method returns. If parsing throws,
			// control falls through to the error toast below.
			if (bmResult != null && bmResult.success == 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject jsonError = jsonObject.optJSONObject("error");
					if (jsonError != null) {
						UIUtils.showToast(jsonError.optString("message"));
					}
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (bmResult != null && bmResult.success == 1) {
				// The join count goes up by one and the user's numeric id is added to join_uids.
				activity.dynamicInfo.join_num += 1;
				activity.dynamicInfo.join_state = bmResult.join_state;
				activity.dynamicInfo.join_state_tips = bmResult.join_state_tips;
				activity.dynamicInfo.join_uids.add(Integer.parseInt(HuoDongDetailActivity.deviceId));
				// Without a required form, the state is forced to 0 with fixed tips, overriding
				// the server's values.
				if (activity.dynamicInfo.needapply == 0) {
					activity.dynamicInfo.join_state = 0;
					activity.dynamicInfo.join_state_tips = "已报名";
				}
				activity.updateJoinButton(activity.dynamicInfo);
			} else if (bmResult != null && bmResult.success!=1 && bmResult.error != null && !TextUtils.isEmpty(bmResult.error.message)) {
				ToastHelper.makeToastText(activity.context, bmResult.error.message, 1).show();
			}
		}
	}

}
