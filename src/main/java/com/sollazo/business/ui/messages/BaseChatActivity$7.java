/*
 * Handler that, for message code 1000, unboxes the Integer in msg.obj into showNewCountLayout;
 * other codes are ignored.
 */
package com.sollazo.business.ui.messages;

import android.os.Handler;
import android.os.Message;

class BaseChatActivity$7 extends Handler {
   final BaseChatActivity activity;

   BaseChatActivity$7(BaseChatActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 1000:
         activity.showNewCountLayout(((Integer)msg.obj).intValue());
      default:
      }
   }
}
