package com.sollazo.business.ui.messages;

/**
 * After a refresh, selects row 1, one below the top.
 */
class BaseChatActivity$27 implements Runnable {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$27(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void run() {
        this.this$0.scheduleRefresh();
        this.this$0.messageListView.setSelection(1);
    }
}
