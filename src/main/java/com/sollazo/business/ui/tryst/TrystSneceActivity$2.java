package com.sollazo.business.ui.tryst;

import android.view.View;

/**
 * Back button. It closes the screen without setting a result.
 */
class TrystSneceActivity$2 implements View.OnClickListener {
	final TrystSneceActivity activity;

	TrystSneceActivity$2(final TrystSneceActivity sActivity) {
		activity = sActivity;
	}

	@Override
	public void onClick(final View v) {
		this.activity.finish();
	}
}
