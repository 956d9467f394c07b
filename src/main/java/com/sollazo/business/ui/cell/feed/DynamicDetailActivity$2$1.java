package com.sollazo.business.ui.cell.feed;

import com.sollazo.business.api.URLs;
import com.sollazo.business.utils.MyDialog;

class DynamicDetailActivity$2$1 implements MyDialog.OnActionSheetSelected {
	final DynamicDetailActivity$2 parent;

	DynamicDetailActivity$2$1(DynamicDetailActivity$2 parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(int whichButton) {
		String resultCalling = URLs.tempBase + "topicdelete";
		DynamicDetailActivity.requestTopicDelete(this.parent.activity, resultCalling,
				this.parent.activity.dynamicId);
	}
}
