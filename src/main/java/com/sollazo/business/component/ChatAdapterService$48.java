/*
 * Handles a click on a red-packet message, with no send-flag check. A showing adapter popup is
 * only dismissed. Otherwise the handler prints a marker line and opens the packet through
 * NavigationUtil.openRedPackage.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.NavigationUtil;

class ChatAdapterService$48 implements View.OnClickListener {
	
	private final ChatAdapter val$adapter;
	
	private final BaseActivity val$activity;	

	private final DBChat val$chat;
	
	ChatAdapterService$48(final ChatAdapter adapter, final BaseActivity activity, final DBChat chat) {
		this.val$adapter = adapter;
		this.val$activity = activity;
		this.val$chat = chat;
	}

	@Override
	public void onClick(final View v) {
		if ((val$adapter.popupWindow != null) && (val$adapter.popupWindow.isShowing())) {
			val$adapter.dismissPopup();
        } else {
        	System.out.println("OtherRedpackage");
    		// The packet id and tip are read from the chat's JSON data, with 0 and "" given as
    		// defaults. The true flag, uid and name follow in that argument order.
    		NavigationUtil.openRedPackage(val$activity,
    				JSONUtils.getInt(val$chat.getData(), "id", 0),
    				true,
    				val$chat.getUid(),
    				val$chat.getName(),
    				JSONUtils.getString(val$chat.getData(), "tip", ""));
		}
	}
	
}
