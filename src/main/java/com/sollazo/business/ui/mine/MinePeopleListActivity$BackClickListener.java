package com.sollazo.business.ui.mine;

import android.app.Activity;
import android.view.View;

class MinePeopleListActivity$BackClickListener implements View.OnClickListener {
	final MinePeopleListActivity activity;

	MinePeopleListActivity$BackClickListener(MinePeopleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Returns RESULT_OK, matching how the activity handles the back key.
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
