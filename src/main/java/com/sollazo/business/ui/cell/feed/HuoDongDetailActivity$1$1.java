package com.sollazo.business.ui.cell.feed;

import com.sollazo.business.api.URLs;
import com.sollazo.business.utils.MyDialog;

class HuoDongDetailActivity$1$1 implements MyDialog.OnActionSheetSelected {
	final HuoDongDetailActivity$1 sheetListener;

	HuoDongDetailActivity$1$1(HuoDongDetailActivity$1 sheetListener) {
		this.sheetListener = sheetListener;
	}

	@Override
	public void onClick(int whichButton) {
		sheetListener.activity.deleteActivity(URLs.tempBase + "topicdelete",sheetListener.activity.dynamicId);
	}

}
