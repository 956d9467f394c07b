package com.sollazo.business.ui.tryst.reverse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.UIUtils;

/**
 * 约TA：按对方的一个标签写下邀约内容，下一步到红包页发出（红包页发布成功后关闭本页）
 */
public class TrystReversePublishActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentInput;
	private String targetUid;

	@Override
	protected void initData() {
		setContentView(R.layout.act_fabu_pinglun);
	}

	@Override
	protected void initView() {
		contentInput = (EditText) findViewById(R.id.et_fabu);
		((TextView) findViewById(R.id.title)).setText("约TA");
		TextView nextButton = (TextView) findViewById(R.id.btn_submit);
		nextButton.setText("下一步");
		nextButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_count_hint).setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		targetUid = getIntent().getStringExtra("extra_uid");
		contentInput.setText(getIntent().getStringExtra("extra_tag"));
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
			NavigationUtil.startTrystRedpackage(this, targetUid, content);
		}
	}
}
