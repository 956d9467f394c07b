package com.sollazo.business.ui.tryst;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.OrderOprationBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DataUtil;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

/**
 * 技能订单投诉：ORDERID_NAME 为订单号，TYPE_NAME 为投诉方（0、1），内容提交到 meetcomplain
 */
public class TrystComplainActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentInput;
	private String orderId;
	private int type;

	@Override
	protected void initData() {
		setContentView(R.layout.act_fabu_pinglun);
	}

	@Override
	protected void initView() {
		contentInput = (EditText) findViewById(R.id.et_fabu);
		((TextView) findViewById(R.id.title)).setText("投诉");
		TextView submitButton = (TextView) findViewById(R.id.btn_submit);
		submitButton.setText("提交");
		submitButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_count_hint).setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		orderId = getIntent().getStringExtra("ORDERID_NAME");
		type = getIntent().getIntExtra("TYPE_NAME", 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_submit) {
			String content = contentInput.getText().toString().trim();
			if (content.length() == 0) {
				UIUtils.showToast("写点什么吧！");
				return;
			}
			submit(content);
		}
	}

	private void submit(String content) {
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
