/*
 * Click listener that hides the new-message count layout and then runs the activity's onOperate
 * action.
 */
package com.sollazo.business.ui.messages;

import android.view.View;

class BaseChatActivity$23 implements View.OnClickListener {
    final /* synthetic */ BaseChatActivity activity;

    BaseChatActivity$23(BaseChatActivity baseChatActivity) {
        this.activity = baseChatActivity;
    }

    public void onClick(View v) {
        this.activity.hideNewCountLayout();
        this.activity.onOperate();
    }
}
