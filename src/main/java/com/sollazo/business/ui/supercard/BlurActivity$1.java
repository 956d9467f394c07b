package com.sollazo.business.ui.supercard;

import android.view.View;

/**
 * Set on the root view, so a tap outside any tag closes the screen.
 */
class BlurActivity$1 implements View.OnClickListener {
	final BlurActivity activity;

	BlurActivity$1(BlurActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();

	}
}
