package com.sollazo.business.ui.cell.feed;

import com.sollazo.business.component.CollectionsController;

class HuoDongDetailActivity$6 extends CollectionsController.CollectionsCallback {
	final HuoDongDetailActivity activity;

	HuoDongDetailActivity$6(HuoDongDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		// This runs after collect succeeds, and 0 makes the menu offer "取消收藏".
		activity.dynamicInfo.is_collection = 0;
	}

}
