/*
 * Click listener that closes whatever dialog the ChatController singleton is showing; it uses
 * neither the clicked view nor the activity reference.
 */
package com.sollazo.business.ui.messages;

import android.view.View;

import com.sollazo.business.component.ChatController;

class BaseChatActivity$10 implements View.OnClickListener {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$10(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onClick(View v) {
        ChatController.getInstance().dismissDialog();
    }
}
