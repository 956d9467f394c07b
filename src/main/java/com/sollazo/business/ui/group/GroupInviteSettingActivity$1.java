package com.sollazo.business.ui.group;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;

/**
 * Success is judged on the raw text containing "success":1. Any other reply, null included, shows
 * a toast and keeps the screen open.
 */
class GroupInviteSettingActivity$1 implements BaseActivity.DataCallback<String> {

	final GroupInviteSettingActivity activity;
	
	GroupInviteSettingActivity$1(GroupInviteSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(String data, boolean isCache) {
		this.activity.dismissProgressDialog();
		// {"success":1}
		if (data == null || !data.contains("\"success\":1")) {
			ToastHelper.makeToastText(this.activity.context, "修改失败！", 0).show();
		} else {
			// -1 equals RESULT_OK.
			this.activity.setResult(-1,
					this.activity.getIntent().putExtra("privilege", this.activity.privilege));
			this.activity.finish();
		}
	}

}
