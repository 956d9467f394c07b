package com.sollazo.business.ui.supercard;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

class EditSuperCardActivity$2 implements BaseActivity.DataCallback<String> {
	final EditSuperCardActivity activity;

	EditSuperCardActivity$2(EditSuperCardActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onResult(String response, boolean isFromCache) {
		// Null or empty replies are ignored with no retry, and the tab stays unselected.
		if (response != null && !response.equals("")) {
			SuperCardFirstResult info = GsonUtils.fromJson(
					response, SuperCardFirstResult.class);
			// Only replies with success == 1 are kept as cardData and saved.
			if (info != null && info.success == 1) {
				// 设置数据，分发到各个页面
				activity.cardData = response;
				// Both cached and network replies can arrive here or in onResume. Only the first
				// valid one selects the starting tab.
				if (activity.tabInitialized == 0) {
					activity.tabInitialized++;
					activity.checkTab(activity.currentTab);
				}
				// 保存数据
				activity.saveSuperCardInfo(response);
			}
		}

	}
}
