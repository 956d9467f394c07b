/*
 * Handles a click that calls the adapter's showEmoticon for the chat message. It then closes the
 * adapter's popup window via ChatAdapterService.dismissPopupWindow.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$7 implements View.OnClickListener {

	private final ChatAdapter adapter;

	private final DBChat chat;

	ChatAdapterService$7(final ChatAdapter adapter, final DBChat chat) {
		this.adapter = adapter;
		this.chat = chat;
	}
	
	@Override
	public void onClick(final View v) {
		adapter.showEmoticon(chat);
		ChatAdapterService.dismissPopupWindow(adapter);
	}
}
