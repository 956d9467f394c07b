/*
 * Cancel handler of the delete-emoticon dialog; it only dismisses the ChatController dialog and
 * leaves the emoticon as it is.
 */
package com.sollazo.business.ui.messages;

import android.view.View;

import com.sollazo.business.component.ChatController;

class BaseChatActivity$4$2 implements View.OnClickListener {
    final /* synthetic */ BaseChatActivity$4 this$1;

    BaseChatActivity$4$2(BaseChatActivity$4 baseChatActivity$4) {
        this.this$1 = baseChatActivity$4;
    }

    public void onClick(View v) {
        ChatController.getInstance().dismissDialog();
    }
}
