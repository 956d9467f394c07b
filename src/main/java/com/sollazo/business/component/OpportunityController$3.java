package com.sollazo.business.component;

import android.os.Message;
import android.text.TextUtils;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.HttpUtil;

import org.json.JSONObject;

class OpportunityController$3 implements Runnable {
	OpportunityController controller;
	private BaseActivity activity;
	private String topicId;
	private OpportunityController.OpportunityCallbackForDelete callback;

	OpportunityController$3(OpportunityController controller, BaseActivity activity, String topicId,
			OpportunityController.OpportunityCallbackForDelete callback) {
		this.controller = controller;
		this.activity = activity;
		this.topicId = topicId;
		this.callback = callback;
	}

	@Override
	public void run() {
		String dev = "";
		if (this.activity.getDeviceInfo() != null) {
			dev = this.activity.getDeviceInfo().deviceType;
		}
		if (TextUtils.isEmpty(dev)) {
			dev = "PAD";
		}
		RequestVo requestVo = new RequestVo();

		RequestVo.RequestJsonFactory rf = new RequestVo.RequestJsonFactory();
		rf.setMethod("delTopicBussi");
		rf.setParams(new Object[] { "2.18", Constants.clientTag, dev, "android",
				AppContext.getInstance().getLoginInfo().getToken(), AppContext.getInstance().getLoginInfo().getUid(),
				this.topicId, "10002" });
		requestVo.requestJsonFactory = rf;
		String result = (String) HttpUtil.postJsonFactory(requestVo);
		if (!this.controller.isBlank(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("result")) {
					if ("true".equalsIgnoreCase(jsonObject.getString("result"))) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = this.callback;
						OpportunityController.uiHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = this.callback;
						OpportunityController.uiHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = this.callback;
					OpportunityController.uiHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = this.callback;
			OpportunityController.uiHandler.sendMessage(msg);
		}
	}

}
