package com.sollazo.business.ui.messages;

import android.view.View;

/**
 * Any focus change, gained or lost, hides the new-message count.
 */
class BaseChatActivity$13 implements View.OnFocusChangeListener {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$13(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.this$0.hideNewCountLayout();
    }
}
