/*
 * Activity whose three lifecycle hooks are all empty: it sets no layout and finds no views.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.ui.main.BaseActivity;

public class ImageChooseActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void findViewById() {

	}
}
