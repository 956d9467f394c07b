/*
 * Runnable posted by the chat list's scroll listener once scrolling stops at the first row. It
 * loads one more page of older messages for the current table and puts them at the head of
 * messageList, or reports that history is exhausted. It shares the activity's message list,
 * adapter, list view and isLoading flag with that listener.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.adapter.ChatAdapter$HintItem;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.utils.TimeUtil;

import java.util.List;

class BaseChatActivity$11$1 implements Runnable {
    final /* synthetic */ BaseChatActivity$11 this$1;

    BaseChatActivity$11$1(BaseChatActivity$11 baseChatActivity$11) {
        this.this$1 = baseChatActivity$11;
    }

    public void run() {
        this.this$1.this$0.dismissNewCountTip();
        // A history count of zero or less means no older rows remain, so
        // BaseChatActivity.access$8200 runs and the controller is told history is exhausted.
        if (this.this$1.this$0.messageController.getHistoryCount(this.this$1.this$0.getTableName(), BaseChatActivity.access$8100(this.this$1.this$0)) <= 0) {
            BaseChatActivity.access$8200(this.this$1.this$0);
            this.this$1.this$0.messageController.onHistoryExhausted();
        } else {
            List<DBChat> dbMsgList = this.this$1.this$0.messageController.loadHistory(this.this$1.this$0.getTableName(), BaseChatActivity.access$8100(this.this$1.this$0));
            if (dbMsgList.size() > 0) {
                this.this$1.this$0.sortChats(dbMsgList);
                // Rows are sorted by sortChats, then prepended from last to first so the first
                // sorted row ends up on top: for sorted [a,b,c], c is prepended, then b, then a,
                // giving a,b,c. Removing each row first keeps a copy already in the list from
                // appearing twice.
                for (int i = dbMsgList.size() - 1; i >= 0; i--) {
                    this.this$1.this$0.messageList.remove(dbMsgList.get(i));
                    this.this$1.this$0.prependChat(dbMsgList.get(i));
                    // Once the first sorted row (index 0) has been prepended, a time hint
                    // formatted from its time goes above it at position 0.
                    if (i == 0) {
                        ChatAdapter$HintItem hintItem = new ChatAdapter$HintItem();
                        hintItem.content = TimeUtil.formatTime(String.valueOf(dbMsgList.get(i).getTime()));
                        this.this$1.this$0.messageList.add(0, hintItem);
                    }
                }
                this.this$1.this$0.chatAdapter.notifyDataSetChanged();
                this.this$1.this$0.scheduleRefresh();
                // The new rows plus the one hint take size()+1 positions, so selecting that
                // position with the second child's top offset keeps the previously viewed row
                // where it was.
                this.this$1.this$0.messageListView.setSelectionFromTop(dbMsgList.size() + 1, this.this$1.this$0.messageListView.getChildAt(1).getTop());
                BaseChatActivity.access$8200(this.this$1.this$0);
            }
            // Cleared after any non-empty history count, so the next idle stop at the top can
            // request another page.
            this.this$1.this$0.isLoading = false;
        }
    }
}
