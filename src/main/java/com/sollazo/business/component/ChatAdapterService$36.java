/*
 * Handles a click on a chat item whose send flag is 0. If the adapter's popup is showing, the
 * click only dismisses it. Otherwise it opens DianpinActivity, with the app-wide target as the
 * "target" extra.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sollazo.business.AppContext;
import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.huodong.DianpinActivity;

class ChatAdapterService$36 implements View.OnClickListener {
	
	private final DBChat val$chat;

	private final ChatAdapter val$adapter;

	private final Context val$context;
	
	ChatAdapterService$36(final DBChat chat, final ChatAdapter adapter, final Context context) {
		this.val$chat = chat;
		this.val$adapter = adapter;
		this.val$context = context;
	}
	
	@Override
	public void onClick(final View v) {
		if (val$chat.getSendFlag().intValue() == 0) {
			if ((val$adapter.popupWindow == null) || (!val$adapter.popupWindow.isShowing())) {
				// An empty uid, or one with any non-digit such as "12a", ends the click with
				// nothing opened.
				if (TextUtils.isEmpty(val$chat.getUid()) || (!val$chat.getUid().matches("[0-9]+"))) {
					return;
				}
				final Intent intent = new Intent(val$context, DianpinActivity.class);
				intent.putExtra("target", AppContext.getInstance().getTarget());
				val$context.startActivity(intent);
			} else {
				val$adapter.dismissPopup();
			}
		}
	}
}
