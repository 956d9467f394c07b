/*
 * Handles a click on a red-packet message and acts only when the send flag is 0. A showing adapter
 * popup is dismissed. Otherwise the packet id read from the chat's JSON data picks the screen that
 * opens.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.NavigationUtil;

class ChatAdapterService$49 implements View.OnClickListener {
	
	private final DBChat val$chat;
	
	private final ChatAdapter val$adapter;
	
	private final BaseActivity val$activity;

	ChatAdapterService$49(final DBChat chat, final ChatAdapter adapter, final BaseActivity activity) {
		this.val$chat = chat;
		this.val$adapter = adapter;
		this.val$activity = activity;
	}

	@Override
	public void onClick(final View v) {
        // getSendFlag is unboxed for the comparison, so a null flag throws NullPointerException.
        if (val$chat.getSendFlag() == 0) {
        	if ((val$adapter.popupWindow != null) && (val$adapter.popupWindow.isShowing())) {
        		val$adapter.dismissPopup();
            } else {
            	final int redId = JSONUtils.getInt(val$chat.getData(), "id", 0);
            	// Inside a CircleChatActivity the packet opens through openRedPackage with the
            	// uid, name and tip. Any other activity only gets the detail screen for the id. A
            	// missing id uses the default 0.
            	if (val$activity instanceof CircleChatActivity) {
            		NavigationUtil.openRedPackage(val$activity, redId, true, val$chat.getUid(), val$chat.getName(), JSONUtils.getString(val$chat.getData(), "tip", ""));
				} else {
					NavigationUtil.openRedPackageDetail(val$activity, redId);
				}
			}
		}
	}
}
