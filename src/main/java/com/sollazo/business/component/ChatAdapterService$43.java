package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.ChatAppointmentShare;
import com.sollazo.business.bean.db.DBChat;

/**
 * Opens the appointment share only for messages with send flag 0. Any other flag ignores the
 * click.
 */
class ChatAdapterService$43 implements View.OnClickListener {
	
	private final DBChat val$chat;

	private final ChatAdapter val$adapter;

	private final Context val$context;

	private final ChatAppointmentShare val$share;
	
	ChatAdapterService$43(final DBChat chat, final ChatAdapter adapter,
			final Context context, final ChatAppointmentShare share) {
		this.val$chat = chat;
		this.val$adapter = adapter;
		this.val$context = context;
		this.val$share = share;
	}

	@Override
	public void onClick(final View v) {
		if (val$chat.getSendFlag() == 0) {
			// A showing popup takes priority, so one click either closes the popup or opens the
			// share, never both.
			if ((val$adapter.popupWindow != null) && (val$adapter.popupWindow.isShowing())) {
				val$adapter.dismissPopup();
			} else {
				ChatAdapterService.openAppointmentShare(val$context, val$share);
			}
		}
	}
	
}
