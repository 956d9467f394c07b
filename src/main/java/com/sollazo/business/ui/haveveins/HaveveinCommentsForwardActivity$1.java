package com.sollazo.business.ui.haveveins;

import android.content.DialogInterface;

/**
 * Opens the soft keyboard for inputEdit each time the dialog is shown.
 */
class HaveveinCommentsForwardActivity$1 implements android.content.DialogInterface.OnShowListener {

	final HaveveinCommentsForwardActivity activity;
	
	HaveveinCommentsForwardActivity$1(HaveveinCommentsForwardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		this.activity.inputMethodManager.showSoftInput(this.activity.inputEdit, 0);
	}

}
