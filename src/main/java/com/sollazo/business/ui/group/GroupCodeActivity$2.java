package com.sollazo.business.ui.group;

import com.sollazo.business.ui.main.BaseActivity;

class GroupCodeActivity$2 implements BaseActivity.DataCallback<String> {
	GroupCodeActivity activity;

	@Override
	public void onResult(String data, boolean needReLogin) {
		activity.dismissProgressDialog();
		// Null or empty responses skip showCode, but the dialog is dismissed in every case.
		if (data != null && !data.equals("")) {
			activity.showCode(data);
		}
	}
}
