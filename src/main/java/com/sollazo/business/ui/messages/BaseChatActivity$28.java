/*
 * Does the same steps as BaseChatActivity$27: it schedules a refresh, then moves the chat list to
 * position 1.
 */
package com.sollazo.business.ui.messages;

class BaseChatActivity$28 implements Runnable {
    final /* synthetic */ BaseChatActivity activity;

    BaseChatActivity$28(BaseChatActivity baseChatActivity) {
        this.activity = baseChatActivity;
    }

    public void run() {
        this.activity.scheduleRefresh();
        this.activity.messageListView.setSelection(1);
    }
}
