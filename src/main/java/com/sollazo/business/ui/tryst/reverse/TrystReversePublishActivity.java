/*
 * Invitation screen: it prefills the text box with a tag from the intent and, on submit, forwards
 * the target uid and the edited text to the red-packet screen instead of sending anything itself.
 */
package com.sollazo.business.ui.tryst.reverse;

import com.sollazo.business.ui.tryst.TrystTextInputActivity;
import com.sollazo.business.utils.NavigationUtil;

/**
 * 约TA：按对方的一个标签写下邀约内容，下一步到红包页发出（红包页发布成功后关闭本页）
 */
public class TrystReversePublishActivity extends TrystTextInputActivity {

	private String targetUid;

	@Override
	protected void initView() {
		initInput("约TA", "下一步");
	}

	@Override
	protected void initListener() {
		targetUid = getIntent().getStringExtra("extra_uid");
		contentInput.setText(getIntent().getStringExtra("extra_tag"));
	}

	@Override
	protected void onSubmit(String content) {
		NavigationUtil.startTrystRedpackage(this, targetUid, content);
	}
}
