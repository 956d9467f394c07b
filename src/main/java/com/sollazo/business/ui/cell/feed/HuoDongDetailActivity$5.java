package com.sollazo.business.ui.cell.feed;

import com.sollazo.business.component.CollectionsController;

class HuoDongDetailActivity$5 extends CollectionsController.CollectionsCallback {
	final HuoDongDetailActivity activity;

	HuoDongDetailActivity$5(HuoDongDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		// This runs after uncollect succeeds, and 1 makes the menu offer "收藏".
		activity.dynamicInfo.is_collection = 1;
	}

}
