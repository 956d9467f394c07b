/*
 * Handler whose every message clears the activity's pendingRefresh flag, whatever its code or
 * payload.
 */
package com.sollazo.business.ui.messages;

import android.os.Handler;
import android.os.Message;

class BaseChatActivity$8 extends Handler {
   final BaseChatActivity activity;

   BaseChatActivity$8(BaseChatActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      activity.pendingRefresh = false;
   }
}
