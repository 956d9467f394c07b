/*
 * Handles a click that opens AddDianpingActivity with requestCode 13 and the chat's uid as an
 * Integer "tid" extra. While the adapter's popup is showing, the click only dismisses it, and no
 * send-flag check applies.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.huodong.AddDianpingActivity;

class ChatAdapterService$37 implements View.OnClickListener {
	
	private final ChatAdapter adapter;
	
	private final DBChat chat;

	private final Context context;
	
	ChatAdapterService$37(final ChatAdapter adapter, final DBChat chat, final Context context) {
		this.adapter = adapter;
		this.chat = chat;
		this.context = context;
	}
	
	@Override
	public void onClick(final View v) {
		if ((adapter.popupWindow == null) || (!adapter.popupWindow.isShowing())) {
			if (TextUtils.isEmpty(chat.getUid()) || (!chat.getUid().matches("[0-9]+"))) {
				return;
			}
			final Intent intent = new Intent(context, AddDianpingActivity.class);
			intent.putExtra("requestCode", 13);
			// The digit guard above keeps Integer.valueOf from failing on letters, but a digit
			// string past the int range, such as "99999999999", still throws
			// NumberFormatException.
			intent.putExtra("tid", Integer.valueOf(chat.getUid()));
			context.startActivity(intent);
		} else {
			adapter.dismissPopup();
		}
	}
	
}
