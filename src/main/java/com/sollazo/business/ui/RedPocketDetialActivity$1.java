package com.sollazo.business.ui;

import android.view.View;

class RedPocketDetialActivity$1 implements View.OnClickListener {
	final RedPocketDetialActivity activity;
	RedPocketDetialActivity$1(RedPocketDetialActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View arg0) {
		// The right header button closes this screen.
		activity.finish();
	}
}
