/*
 * Handles a click that opens SuperCardActivity for the chat's uid, adding a "fromId" extra that
 * depends on the kind of hosting context.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;

class ChatAdapterService$4 implements View.OnClickListener {
	
	private final Context context;

	private final DBChat chat;
	
	ChatAdapterService$4(final Context context, final DBChat chat) {
		this.context = context;
		this.chat = chat;
	}
	
	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(context, SuperCardActivity.class);
		intent.putExtra("uid", chat.getUid());
		// fromId is 10 only when the context itself is a CircleChatActivity, and 9 for every other
		// context.
		if (context instanceof CircleChatActivity) {
			intent.putExtra("fromId", 10);
		} else {
			intent.putExtra("fromId", 9);
		}
		context.startActivity(intent);
	}
}
