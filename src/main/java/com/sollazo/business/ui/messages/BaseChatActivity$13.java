/*
 * Focus listener that hides the new-message count layout whenever the observed view gains or loses
 * focus.
 */
package com.sollazo.business.ui.messages;

import android.view.View;

class BaseChatActivity$13 implements View.OnFocusChangeListener {
    final /* synthetic */ BaseChatActivity activity;

    BaseChatActivity$13(BaseChatActivity baseChatActivity) {
        this.activity = baseChatActivity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.activity.hideNewCountLayout();
    }
}
