/*
 * Handles a click that opens the page whose numeric id is held as text, through
 * NavigationUtil.openPage.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.utils.NavigationUtil;

class ChatAdapterService$40 implements View.OnClickListener {
	
	private final String val$idText;

	private final Context val$context;
	
	ChatAdapterService$40(final String idText, final Context context) {
		this.val$idText = idText;
		this.val$context = context;
	}
	
	@Override
	public void onClick(final View v) {
		// A null or non-numeric id, or any exception from openPage, is caught and only printed, so
		// the click then does nothing.
		try {
			NavigationUtil.openPage(val$context, Integer.valueOf(val$idText).intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
