package com.sollazo.business.ui.messages;

/**
 * After a refresh, selects the position captured when this was posted.
 */
class BaseChatActivity$25 implements Runnable {
    private final /* synthetic */ int val$position;
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$25(BaseChatActivity baseChatActivity, int i) {
        this.this$0 = baseChatActivity;
        this.val$position = i;
    }

    public void run() {
        this.this$0.scheduleRefresh();
        this.this$0.messageListView.setSelection(this.val$position);
    }
}
