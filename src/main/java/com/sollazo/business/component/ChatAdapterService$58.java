/*
 * Handles a click on an option row in the shared option dialog. The tapped view's tag, cast to
 * String, goes to InfoMethod.handleOption, and the dialog is then dismissed.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.ui.supercard.InfoMethod;

class ChatAdapterService$58 implements View.OnClickListener {
	
	private final Context val$context;
		
	ChatAdapterService$58(final Context context) {
		this.val$context = context;
	}

	@Override
	public void onClick(final View v) {
		// When no dialog is set, the option is not handled at all.
		if (ChatAdapterService.optionDialog != null) {
			new InfoMethod().handleOption(val$context, (String)v.getTag());
			ChatAdapterService.optionDialog.dismiss();
		}
	}
}
