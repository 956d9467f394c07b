/*
 * Scroll listener for the chat list that copies scroll positions into activity fields and starts
 * two kinds of loading. Reaching the last row may load unread or more messages through
 * messageController. Stopping idle on the first row posts BaseChatActivity$11$1 to fetch older
 * history. The activity flags hasLoadedHistory, hasPendingHistory, isLoadingHistory,
 * pendingRefresh, isLoading and noMoreHistory keep these loads from overlapping. Exceptions in
 * both callbacks are printed and logged, not rethrown.
 */
package com.sollazo.business.ui.messages;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.sollazo.business.utils.LogUtils;

class BaseChatActivity$11 implements AbsListView.OnScrollListener {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$11(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            if (firstVisibleItem == 0) {
                this.this$0.canSlideCancel = true;
            } else {
                this.this$0.canSlideCancel = false;
            }
            // isRefreshing is set when the first visible index grows past the last recorded one,
            // for example from 3 to 5. A recorded value of 0 never triggers it.
            if (this.this$0.historyPageCount != 0 && firstVisibleItem > this.this$0.historyPageCount) {
                this.this$0.isRefreshing = true;
            }
            this.this$0.historyPageCount = firstVisibleItem;
            this.this$0.historyPageIndex = firstVisibleItem;
            // newMsgCounter is the index just past the last visible row: with first 10 and 8
            // visible rows it is 18, which equals a total of 18 only when the last row is on
            // screen.
            this.this$0.newMsgCounter = firstVisibleItem + visibleItemCount;
            this.this$0.newMsgIndex = totalItemCount;
            // This branch runs only away from the very top, at the bottom, after history has
            // loaded, and while no unread or history load is in flight.
            if (firstVisibleItem != 0 && this.this$0.newMsgCounter == totalItemCount && this.this$0.hasLoadedHistory && !this.this$0.hasPendingHistory && !this.this$0.isLoadingHistory) {
                this.this$0.hideNewCountLayout();
                if (!this.this$0.pendingRefresh) {
                    if (this.this$0.messageController.hasUnreadMessages()) {
                        LogUtils.debug("socket", "scroll load unreadMessages");
                        this.this$0.hasPendingHistory = true;
                        this.this$0.messageController.loadUnreadMessages();
                    } else if (this.this$0.hasLoadedHistory) {
                        // hasLoadedHistory is cleared and isLoadingHistory is set before the
                        // request, so later scroll events skip this branch until those flags
                        // change.
                        BaseChatActivity.access$8700(this.this$0);
                        this.this$0.hasLoadedHistory = false;
                        this.this$0.isLoadingHistory = true;
                        this.this$0.messageController.loadMoreMessages();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(this.this$0.logTag, "class BaseChatActivity onScroll 出错： " + e.getMessage());
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            // Transcript mode 2 (always scroll) applies only while the last visible position
            // equals the message list size; otherwise mode 0 turns auto-scrolling off.
            if (view.getLastVisiblePosition() == this.this$0.messageList.size()) {
                view.setTranscriptMode(2);
            } else {
                view.setTranscriptMode(0);
            }
            // Scroll state 0 is the idle state, so older history is fetched only after scrolling
            // has stopped on the first row, and not while a load is running or history is known to
            // be exhausted.
            if (view.getFirstVisiblePosition() == 0 && !this.this$0.isLoading && !this.this$0.noMoreHistory && scrollState == 0) {
                if (this.this$0.pendingRefresh) {
                    return;
                }
                this.this$0.loadingProgress.setVisibility(View.VISIBLE);
                this.this$0.isLoading = true;
                // The posted runnable runs after this callback returns, after the progress view
                // has already been made visible.
                new Handler().post(new BaseChatActivity$11$1(this));
            }
            this.this$0.showNewCountPopup(null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(this.this$0.logTag, "class BaseChatActivity onScrollStateChanged 出错： " + e.getMessage());
        }
    }
}
