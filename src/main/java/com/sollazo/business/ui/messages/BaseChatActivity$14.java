/*
 * Click listener that resets the bottom panel through BaseChatActivity.access$5900 with
 * BaseChatActivity$PlusUI.NOTHING, then shows the soft keyboard for the chat input field.
 */
package com.sollazo.business.ui.messages;

import android.view.View;

import com.sollazo.business.utils.OperationUtils;

class BaseChatActivity$14 implements View.OnClickListener {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$14(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onClick(View v) {
        BaseChatActivity.access$5900(this.this$0, BaseChatActivity$PlusUI.NOTHING);
        OperationUtils.showKeyboard(this.this$0, this.this$0.inputEditText);
    }
}
