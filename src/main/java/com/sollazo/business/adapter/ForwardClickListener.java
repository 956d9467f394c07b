/*
 * Click handler that opens HaveveinCommentsForwardActivity and then closes the popup offering the
 * action. It passes item id, user id, content and a fixed comment id of "0" as one four-element
 * String array under the "params" extra.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.sollazo.business.ui.haveveins.HaveveinCommentsForwardActivity;

class ForwardClickListener implements View.OnClickListener {
	private String itemId;
	private String userId;
	private String content;
	private Context context;
	private PopupWindow popupWindow;

	ForwardClickListener(String itemId, String userId, String content, Context context, PopupWindow popupWindow) {
		this.itemId = itemId;
		this.userId = userId;
		this.content = content;
		this.context = context;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		String isha_CommentId = "0";
		String[] params = new String[]{itemId, userId, content, isha_CommentId};
		Intent intent = new Intent(context,
				HaveveinCommentsForwardActivity.class);
		 intent.putExtra("params", params);
		context.startActivity(intent);
		// Unlike the other popup listeners, this one has no null check, so the constructor must be
		// given a real popup.
		popupWindow.dismiss();
	}

}
