/*
 * Broadcast receiver bound to a BaseChatActivity. It shows any non-empty "msg" extra as a toast.
 * Then, only when the activity has a table name, it either reloads the messages (when
 * "fromMsgFailMark" is "1") or just redraws the chat list.
 */
package com.sollazo.business.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.ToastHelper;

class BaseChatActivity$1 extends BroadcastReceiver {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$1(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.makeToastText(context, msg, 0).show();
        }
        // With a null table name the toast can still appear, but neither the reload nor the redraw
        // happens.
        if (this.this$0.getTableName() != null) {
            if ("1".equals(intent.getStringExtra("fromMsgFailMark"))) {
                this.this$0.reloadMessages();
            } else {
                LogUtils.debug("ZsxActivity", "-----BroadcastReceiver");
                this.this$0.chatAdapter.notifyDataSetChanged();
            }
        }
    }
}
