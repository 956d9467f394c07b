/*
 * Runnable that cancels the activity's recordTimer, reaching the activity through the enclosing
 * BaseChatActivity$6 instance.
 */
package com.sollazo.business.ui.messages;

class BaseChatActivity$6$1 implements Runnable {
    final /* synthetic */ BaseChatActivity$6 this$1;

    BaseChatActivity$6$1(BaseChatActivity$6 baseChatActivity$6) {
        this.this$1 = baseChatActivity$6;
    }

    public void run() {
        this.this$1.activity.recordTimer.cancel();
    }
}
