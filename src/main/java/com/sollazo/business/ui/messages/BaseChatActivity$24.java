/*
 * Runnable that schedules a refresh, moves the chat list to its first row, calls
 * BaseChatActivity.access$8200 and then asks messageController to load unread messages, in that
 * order.
 */
package com.sollazo.business.ui.messages;

class BaseChatActivity$24 implements Runnable {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$24(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void run() {
        this.this$0.scheduleRefresh();
        this.this$0.messageListView.setSelection(0);
        BaseChatActivity.access$8200(this.this$0);
        this.this$0.messageController.loadUnreadMessages();
    }
}
