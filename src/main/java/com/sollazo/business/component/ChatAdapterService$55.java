/*
 * Handles a click that answers a try-invite with status 2. It sets that status on the bean and
 * then calls ChatAdapterService.replyTryInvite with the activity, adapter and chat.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.InversionTryInviteBean;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.main.BaseActivity;

class ChatAdapterService$55 implements View.OnClickListener {
	
	private final InversionTryInviteBean val$bean;
	private final BaseActivity val$activity;	
	private final ChatAdapter val$adapter;	
	private final DBChat val$chat;
	
	ChatAdapterService$55(final InversionTryInviteBean bean, final BaseActivity activity, final ChatAdapter adapter, final DBChat chat) {
		this.val$bean = bean;
		this.val$activity = activity;
		this.val$adapter = adapter;
		this.val$chat = chat;
	}
	
	@Override
	public void onClick(final View v) {
		// The status is written before the reply so the reply sees it, and the
		// ChatAdapterService$56 callback opens a point chat only for status 1.
		val$bean.status = 2;
		ChatAdapterService.replyTryInvite(val$activity, val$adapter, val$chat, val$bean);
	}
	
}
