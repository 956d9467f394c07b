/*
 * Handles a click that opens a point chat with the user of a birthday tip, passing the tip's uid
 * and nickname to PointChatActivity.start. A null tip makes the click do nothing.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.bean.db.DBBirthdayTip;
import com.sollazo.business.ui.messages.PointChatActivity;

class ChatAdapterService$38 implements View.OnClickListener {
	
	private final DBBirthdayTip val$tip;

	private final Context val$context;
	
	ChatAdapterService$38(final DBBirthdayTip tip, final Context context) {
		this.val$tip = tip;
		this.val$context = context;
	}
	
	@Override
	public void onClick(final View v) {
		if (val$tip != null) {
			PointChatActivity.start(val$context, val$tip.getUid(), val$tip.getNickname());
		}
	}
}
