/*
 * Handles a click on an appointment-share message, with no send-flag check. It dismisses the
 * adapter's popup when it is showing and otherwise opens the share through
 * ChatAdapterService.openAppointmentShare.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.ChatAppointmentShare;

class ChatAdapterService$44 implements View.OnClickListener {
	
	private final ChatAdapter adapter;

	private final Context context;

	private final ChatAppointmentShare share;
	
	ChatAdapterService$44(final ChatAdapter adapter,
			final Context context, final ChatAppointmentShare share) {
		this.adapter = adapter;
		this.context = context;
		this.share = share;
	}

	@Override
	public void onClick(final View v) {
		// A tap while the popup is up only closes it, so opening the share takes a second tap.
		if ((adapter.popupWindow != null) && (adapter.popupWindow.isShowing())) {
			adapter.dismissPopup();
		} else {
			ChatAdapterService.openAppointmentShare(context, share);
		}
	}
	
}
