package com.sollazo.business.ui.tryst;

import android.view.View;

/**
 * Back button. It closes the screen without setting a result.
 */
class TrystTimeActivity$2 implements View.OnClickListener {
	final TrystTimeActivity activity;

	TrystTimeActivity$2(final TrystTimeActivity sActivity) {
		activity = sActivity;
	}

	@Override
	public void onClick(final View v) {
		this.activity.finish();
	}
}
