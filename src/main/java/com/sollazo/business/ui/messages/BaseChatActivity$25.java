/*
 * Runnable that schedules a refresh and then moves the chat list to the position captured at
 * construction; the caller supplies that position.
 */
package com.sollazo.business.ui.messages;

class BaseChatActivity$25 implements Runnable {
    private final /* synthetic */ int position;
    final /* synthetic */ BaseChatActivity activity;

    BaseChatActivity$25(BaseChatActivity baseChatActivity, int i) {
        this.activity = baseChatActivity;
        this.position = i;
    }

    public void run() {
        this.activity.scheduleRefresh();
        this.activity.messageListView.setSelection(this.position);
    }
}
