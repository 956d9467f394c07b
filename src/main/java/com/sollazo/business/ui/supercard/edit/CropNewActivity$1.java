package com.sollazo.business.ui.supercard.edit;

import android.os.Handler;
import android.os.Message;

class CropNewActivity$1 extends Handler {
	final CropNewActivity activity;

	CropNewActivity$1(CropNewActivity cropNewActivity) {
		this.activity = cropNewActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// what 0 shows progress. what 1 returns RESULT_OK (-1), finishes and hides the dialog
		// whether or not the save succeeded; msg.obj is not read.
		switch (msg.what) {
			case 0:
				this.activity.showProgressDialog();
				break;
			case 1:
				this.activity.setResult(-1);
				this.activity.finish();
				this.activity.dismissProgressDialog();
				break;
			default:
				break;
		}
	}
}
