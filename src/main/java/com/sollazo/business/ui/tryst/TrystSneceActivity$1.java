package com.sollazo.business.ui.tryst;

import android.view.View;

/**
 * Save button in the header. It returns the selection through saveSelection.
 */
class TrystSneceActivity$1 implements View.OnClickListener {
	final TrystSneceActivity activity;

	TrystSneceActivity$1(final TrystSneceActivity sActivity) {
		activity = sActivity;
	}

	@Override
	public void onClick(final View v) {
		this.activity.saveSelection();
	}
}
