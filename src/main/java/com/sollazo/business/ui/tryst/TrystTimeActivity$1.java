package com.sollazo.business.ui.tryst;

import android.view.View;

/**
 * Save button. It returns the chosen weekdays through onSmsShare.
 */
class TrystTimeActivity$1 implements View.OnClickListener {
	final TrystTimeActivity activity;

	TrystTimeActivity$1(final TrystTimeActivity sActivity) {
		activity = sActivity;
	}

	@Override
	public void onClick(final View v) {
		this.activity.onSmsShare();
	}
}
