/*
 * Response callback that turns the message view into a centered "sent" label in the wallet color.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

class MessageTextCallback implements BaseActivity.DataCallback<String> {
	private TextView messageView;
	private Context context;

	MessageTextCallback(TextView messageView, Context context) {
		this.messageView = messageView;
		this.context = context;
	}

	@Override
	public void onResult(String result, boolean success) {
		// Success is read only from the raw text containing "success":1, not from the boolean
		// flag. Any other result, including null, leaves the view as it was.
		if (result != null && result.contains("\"success\":1")) {
			if (messageView != null) {
				messageView.setText(context
						.getString(R.string.sended));
				messageView.setGravity(Gravity.CENTER);
				messageView
						.setTextColor(context.getResources()
								.getColor(R.color.wallet_color));
			}
		}

	}

}
