/*
 * Click listener that turns a chosen-group event into share JSON via the activity, sends it when
 * non-empty, then dismisses the ChatController dialog.
 */
package com.sollazo.business.ui.messages;

import android.text.TextUtils;
import android.view.View;

import com.sollazo.business.component.ChatController;
import com.sollazo.business.event.ChoseGroupEvent;

class BaseChatActivity$9 implements View.OnClickListener {
   final BaseChatActivity activity;
   private final ChoseGroupEvent event;

   BaseChatActivity$9(BaseChatActivity activity, ChoseGroupEvent event) {
      this.activity = activity;
      this.event = event;
   }

   public void onClick(View v) {
      String jsonContent = activity.buildShareJson(this.event);
      // An empty result skips sending, but the dialog is still dismissed.
      if(!TextUtils.isEmpty(jsonContent)) {
         activity.sendShareContent(false, null, 0, jsonContent);
      }

      ChatController.getInstance().dismissDialog();
   }
}
