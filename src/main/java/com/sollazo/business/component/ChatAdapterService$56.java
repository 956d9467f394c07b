/*
 * Finishes a try-invite reply once the payment-request call returns its result. It closes the
 * progress dialog and parses the result. On success it marks the invite bean as clicked, clears
 * its tip, stores the bean as JSON in the adapter's chat table row with the message's realId,
 * mirrors that JSON into the in-memory chat and refreshes the list. A failed result shows its
 * "msg" text as a toast.
 */
package com.sollazo.business.component;

import android.content.ContentValues;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.InversionTryInviteBean;
import com.sollazo.business.bean.PaymentRequestResultBean;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ChatAdapterService$56 implements RedpackageEncapsulationController$RPCallback {
	
	private final BaseActivity val$activity;

	private final InversionTryInviteBean val$bean;

	private final ChatAdapter val$adapter;

	private final DBChat val$chat;
	
	ChatAdapterService$56(final BaseActivity activity, final InversionTryInviteBean bean, final ChatAdapter adapter, final DBChat chat) {
		this.val$activity = activity;
		this.val$bean = bean;
		this.val$adapter = adapter;
		this.val$chat = chat;
	}

	@Override
	public void onResult(final String result, final String sign) {
		// The dialog is closed first so it disappears even when the result is blank and nothing
		// else runs.
		val$activity.dismissProgressDialog();
		if (InfoMethod.isNotBlank(result)) {
			final PaymentRequestResultBean resultBean = GsonUtils.fromJson(result, PaymentRequestResultBean.class);
			// Only success == 1 counts. A null bean or any other success value goes to the msg
			// branch.
			if ((resultBean != null) && (resultBean.success == 1)) {
				val$bean.isOnclicked = true;
				val$bean.tip = "";
				final ContentValues contentValues = new ContentValues();
				contentValues.put("data", GsonUtils.toJson(val$bean));
				final String table = val$adapter.tableName;
				final String where = "realId=? ";
				final String[] whereArg = { val$chat.getRealId() };
				// The row is matched on realId alone, so every row in the adapter's table with
				// that realId gets the new data.
				val$adapter.chatDb.update(table, where, whereArg, contentValues);
				// The in-memory chat gets the same JSON as the stored row, so notifyDataSetChanged
				// shows the new state without reloading from the database.
				val$chat.setData(GsonUtils.toJson(val$bean));
				val$adapter.notifyDataSetChanged();
				if (val$bean.status == 1) {
					PointChatActivity.start(val$activity, val$bean.uid, val$bean.nickname);
				}
			} else {
				// A result that is not a JSON object, or lacks a non-empty "msg", shows nothing; a
				// JSONException is only printed.
				try {
					final JSONObject object = new JSONObject(result);
					if (object.has("msg") && StringUtils.isNotEmpty(object.getString("msg"))) {
						final String msg = object.getString("msg");
						UIHelper.showToast(val$activity, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
