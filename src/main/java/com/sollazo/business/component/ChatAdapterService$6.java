/*
 * Handles a click on a chat item. When the device is online, it hides the given image view and
 * opens the chat item through the adapter. Offline it only shows the h_net_status toast.
 */
package com.sollazo.business.component;

import android.view.View;
import android.widget.ImageView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.utils.UIUtils;

class ChatAdapterService$6 implements View.OnClickListener {
	
	private final ImageView imageView;
	
	private final ChatAdapter adapter;

	private final DBChat chat;
	
	ChatAdapterService$6(final ImageView imageView, final ChatAdapter adapter, final DBChat chat) {
		this.imageView = imageView;
		this.adapter = adapter;
		this.chat = chat;
	}
	
	@Override
	public void onClick(final View v) {
		// The context from UIUtils.getContext is cast to AppContext, so it must be that class or a
		// ClassCastException follows.
		if (!((AppContext)UIUtils.getContext()).isNetworkConnected()) {
			UIUtils.showToast(R.string.h_net_status);
		} else {
			imageView.setVisibility(View.GONE);
			adapter.openChatItem(chat);
		}
	}
	
}
