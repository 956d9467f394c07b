/*
 * Handles a click that dismisses the shared ChatAdapterService option dialog when one is set.
 */
package com.sollazo.business.component;

import android.view.View;

class ChatAdapterService$59 implements View.OnClickListener {

	@Override
	public void onClick(final View v) {
		if (ChatAdapterService.optionDialog != null) {
			ChatAdapterService.optionDialog.dismiss();
		}
	}
}
