package com.sollazo.business.ui.cell.feed;

import android.app.Dialog;

import com.sollazo.business.utils.MyDialog;

class HuoDongDetailActivity$2 implements MyDialog.OnDialogListener {

	final HuoDongDetailActivity activity;

	HuoDongDetailActivity$2(HuoDongDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String result, Dialog mDialog) {
		// result is the comma-separated form text that applyForActivity splits into name, phone,
		// company and position.
		activity.applyForActivity(result);
	}

}
