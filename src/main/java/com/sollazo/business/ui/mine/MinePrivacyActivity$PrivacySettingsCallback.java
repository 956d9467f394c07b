/*
 * Applies the settings fetched by loadPrivacySettings. Only replies whose text contains
 * "success":1 are parsed. On page 0 only invite_join_group is copied into the existing
 * inviteSettings, while on page 1 the whole options object replaces aroundSettings. Then
 * showSettings redraws the page.
 */
package com.sollazo.business.ui.mine;

import com.sollazo.business.bean.PrivacyStatusResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

class MinePrivacyActivity$PrivacySettingsCallback implements BaseActivity.DataCallback<String> {
	final MinePrivacyActivity activity;

	MinePrivacyActivity$PrivacySettingsCallback(MinePrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result, boolean isCache) {
		if ((result != null) && (!result.equals(""))
				&& (result.contains("\"success\":1"))) {
			PrivacyStatusResult bean = GsonUtils.fromJson(
					result, PrivacyStatusResult.class);
			if (bean.options != null) {
				if (this.activity.pageType == 0) {
					this.activity.inviteSettings.invite_join_group = bean.options.invite_join_group;
				} else if (this.activity.pageType == 1) {
					this.activity.aroundSettings = bean.options;
				}
			}
			// Runs even when options is missing, so the page is redrawn from the settings already
			// held.
			this.activity.showSettings();
		}
	}
}
