package com.sollazo.business.ui.messages;

import android.view.View;

/**
 * Hides the new-message count before running onOperate.
 */
class BaseChatActivity$23 implements View.OnClickListener {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$23(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onClick(View v) {
        this.this$0.hideNewCountLayout();
        this.this$0.onOperate();
    }
}
