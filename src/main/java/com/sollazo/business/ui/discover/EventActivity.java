/*
 * Shows the screen defined by the activity_event layout; this class loads no data and sets no
 * listeners itself.
 */
package com.sollazo.business.ui.discover;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * 热门活动, 最新动态, 成功故事: 布局里的动态列表(DynamicActivity)按"fromtype"取数据
 */
public class EventActivity extends BaseActivity {

	@Override
	protected void initData() {
		setContentView(R.layout.activity_event);
	}
}
