/*
 * Complaint screen for a skill order. It reuses the shared text-input page and reads the order id
 * and complaint side from the intent. It posts the typed text to the meetcomplain endpoint and
 * closes itself only when the server reports success.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.OrderOprationBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.utils.DataUtil;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

/**
 * 技能订单投诉：ORDERID_NAME 为订单号，TYPE_NAME 为投诉方（0、1），内容提交到 meetcomplain
 */
public class TrystComplainActivity extends TrystTextInputActivity {

	private String orderId;
	private int type;

	@Override
	protected void initView() {
		initInput("投诉", "提交");
	}

	@Override
	protected void initListener() {
		// A missing TYPE_NAME extra falls back to 0, and a missing ORDERID_NAME leaves orderId
		// null.
		orderId = getIntent().getStringExtra("ORDERID_NAME");
		type = getIntent().getIntExtra("TYPE_NAME", 0);
	}

	@Override
	protected void onSubmit(String content) {
		showProgressDialog();
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.tempBase + "meetcomplain";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("id", orderId);
		map.put("type", type);
		map.put("content", content);
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;
		requestData(vo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isCache) {
				// The dialog is dismissed before parsing, so it closes on both success and failure
				// replies; an unparseable reply becomes null, which isSuccess treats as failure,
				// so the generic message is shown.
				dismissProgressDialog();
				OrderOprationBean data = DataUtil.parseJson(result, OrderOprationBean.class);
				if (DataUtil.isSuccess(data)) {
					UIUtils.showToast("投诉已提交");
					finish();
				} else {
					DataUtil.showErrorOrMessage(data, "操作失败");
				}
			}
		});
	}
}
