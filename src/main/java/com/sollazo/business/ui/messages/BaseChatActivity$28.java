package com.sollazo.business.ui.messages;

/**
 * After a refresh, selects row 1, one below the top.
 */
class BaseChatActivity$28 implements Runnable {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$28(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void run() {
        this.this$0.scheduleRefresh();
        this.this$0.messageListView.setSelection(1);
    }
}
