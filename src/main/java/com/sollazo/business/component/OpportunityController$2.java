package com.sollazo.business.component;

import android.os.SystemClock;

import com.sollazo.business.bean.OpportunityPostBean;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.FileUtils;

import java.io.File;

class OpportunityController$2 implements Runnable {
	OpportunityController controller;
	private BaseActivity activity;
	private OpportunityPostBean postBean;
	private String extra;
	private OpportunityController.OpportunityCallback callback;

	@Override
	public void run() {
		if (this.controller.uploadPics(this.activity, this.postBean)) {
			if (this.controller.uploadContentPics(this.activity,
					this.postBean)) {
				if (this.controller.publishPost(this.activity,
						this.postBean, this.extra)) {
					if (this.callback != null) {
						this.callback.onComplete();
					}
					SystemClock.sleep(200L);

					FileUtils.deleteFile(File.separator
							+ Constants.GFile.opportunityDir + BaseActivity.deviceId);
				} else {
					OpportunityController.uiHandler.sendEmptyMessage(1);
				}
			} else {
				OpportunityController.uiHandler.sendEmptyMessage(1);
			}
		} else {
			OpportunityController.uiHandler.sendEmptyMessage(1);
		}
	}
}
