package com.sollazo.business.ui.cell.feed;

import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.event.MsgActionEvent;

import de.greenrobot.event.EventBus;

class DynamicDetailActivity$5 extends CollectionsController.CollectionsCallback {
	final DynamicDetailActivity activity;

	DynamicDetailActivity$5(DynamicDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String res) {
		this.activity.dynamicInfo.is_collection = 0;
		EventBus.getDefault().post(
				new MsgActionEvent(
						activity.dynamicId,
						MsgActionEvent.MsgAction.Collect_have));
	}
}
