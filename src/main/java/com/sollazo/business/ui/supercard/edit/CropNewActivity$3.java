package com.sollazo.business.ui.supercard.edit;

import android.net.Uri;
import android.os.Message;

class CropNewActivity$3 extends Thread {
	final CropNewActivity activity;

	CropNewActivity$3(CropNewActivity cropNewActivity) {
		this.activity = cropNewActivity;
	}

	@Override
	public void run() {
		// Runs on this worker thread and posts what 1 with the uri, which may be null, to the UI
		// handler.
		Uri uri = this.activity.saveCroppedImage();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = uri;
		this.activity.handler.sendMessage(msg);
	}
}
