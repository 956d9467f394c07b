package com.sollazo.business.component;

import com.sollazo.business.R;
import android.os.Handler;
import android.os.Message;

import com.sollazo.business.utils.UIUtils;

class OpportunityController$1 extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			UIUtils.showToast(R.string.publish_success_tip);
			break;
		case 1:
			UIUtils.showToast(R.string.publish_failed_tip);
			break;
		case 2:
			try {
				((OpportunityController.OpportunityCallbackForDelete) msg.obj)
						.onSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				((OpportunityController.OpportunityCallbackForDelete) msg.obj)
						.onFailure();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
