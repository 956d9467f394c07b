/*
 * Topic detail screen that sets its layout and reveals the shared right-hand header button. The
 * activity handles that button's click itself by opening the meeting-publish screen with no
 * DynamicInfo.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.NavigationUtil;

/**
 * 话题详情页
 */

public class TopicDetialActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initData() {
		setContentView(R.layout.topic_detial_activity);
	}

	@Override
	protected void initView() {
		View common_right = findViewById(R.id.common_right_layout);
		common_right.setVisibility(View.VISIBLE);
		common_right.setOnClickListener(this);

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_right_layout:
			// The casts fix which startMeetingPublish signature is called. A null DynamicInfo
			// means no existing item is passed along.
			NavigationUtil.startMeetingPublish((Context) this, (DynamicInfo) null);
			break;
		default:
			break;
		}
	}

}
