package com.sollazo.business.ui.haveveins;

import android.view.View;

/**
 * Back: closes without setting a result, so nothing is saved.
 */
class HaveveinHobbyActivity$1 implements View.OnClickListener {

	final HaveveinHobbyActivity activity;
	
	HaveveinHobbyActivity$1(HaveveinHobbyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
