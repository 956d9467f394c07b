/*
 * Handles a long press on a chat message bubble by delegating to
 * ChatAdapterService.handleMessageClick. It passes the context, adapter, chat, layout and pressed
 * view, plus a trailing 0.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$5 implements View.OnLongClickListener {
	
	private final Context val$context;

	private final ChatAdapter val$adapter;

	private final DBChat val$chat;

	private final LinearLayout val$layout;
	
	ChatAdapterService$5(final Context context,
			final ChatAdapter adapter, final DBChat chat, final LinearLayout layout) {
		this.val$context = context;
		this.val$adapter = adapter;
		this.val$chat = chat;
		this.val$layout = layout;
	}
	
	@Override
	public boolean onLongClick(final View v) {
		// Android treats a true return as the long press being consumed, which keeps the ordinary
		// click from also firing.
		return ChatAdapterService.handleMessageClick(val$context, val$adapter, val$chat, val$layout, v, 0);
	}
}
