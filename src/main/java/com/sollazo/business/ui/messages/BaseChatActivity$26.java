/*
 * Runnable that marks the chat list selected, jumps to the stored historyPageIndex and then
 * inserts time hints. No constructor sets its activity field, so that field must be assigned
 * before run.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.utils.LogUtils;

class BaseChatActivity$26 implements Runnable {
    BaseChatActivity activity;

    public void run() {
        LogUtils.info("ZsxActivity", "----取消未读字样----");
        this.activity.messageListView.setSelected(true);
        this.activity.messageListView.setSelection(this.activity.historyPageIndex);
        LogUtils.debug("ZsxActivity", "-----cancelUnread");
        this.activity.insertTimeHints();
    }
}
