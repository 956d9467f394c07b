/*
 * Handles a click on an appointment-share message. It acts only when the message's send flag is 0:
 * a showing adapter popup is dismissed, otherwise the share goes to
 * ChatAdapterService.openAppointmentShare.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.ChatAppointmentShare;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$43 implements View.OnClickListener {
	
	private final DBChat chat;

	private final ChatAdapter adapter;

	private final Context context;

	private final ChatAppointmentShare share;
	
	ChatAdapterService$43(final DBChat chat, final ChatAdapter adapter,
			final Context context, final ChatAppointmentShare share) {
		this.chat = chat;
		this.adapter = adapter;
		this.context = context;
		this.share = share;
	}

	@Override
	public void onClick(final View v) {
		// getSendFlag is unboxed here, so a null flag throws NullPointerException. Any flag other
		// than 0 ignores the click.
		if (chat.getSendFlag() == 0) {
			if ((adapter.popupWindow != null) && (adapter.popupWindow.isShowing())) {
				adapter.dismissPopup();
			} else {
				ChatAdapterService.openAppointmentShare(context, share);
			}
		}
	}
	
}
