/*
 * Shows the merchant's own feed layout, only setting the content view without binding any views or
 * listeners.
 */
package com.sollazo.business.ui.huodong;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * 商户我的动态
 */
public class UserFeed extends BaseActivity {
	
	@Override
	protected void initData() {
		setContentView(R.layout.user_feed);

	}

	@Override
	protected void initView() {
		
		
	}

	@Override
	protected void initListener() {
		
		
	}

	
}
