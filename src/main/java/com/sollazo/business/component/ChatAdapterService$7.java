package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

/**
 * Shows the emoticon for this chat, then closes the adapter's popup window.
 */
class ChatAdapterService$7 implements View.OnClickListener {

	private final ChatAdapter val$adapter;

	private final DBChat val$chat;

	ChatAdapterService$7(final ChatAdapter adapter, final DBChat chat) {
		this.val$adapter = adapter;
		this.val$chat = chat;
	}
	
	@Override
	public void onClick(final View v) {
		val$adapter.showEmoticon(val$chat);
		ChatAdapterService.dismissPopupWindow(val$adapter);
	}
}
