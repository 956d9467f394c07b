/*
 * Page listener for the emoticon pager that keeps the tab strip and the dot indicator in step with
 * swipes, the reverse direction of BaseChatActivity$15. Only onPageSelected does any work.
 */
package com.sollazo.business.ui.messages;

import android.support.v4.view.ViewPager$OnPageChangeListener;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.sollazo.business.adapter.EmoticonTabAdapter;
import com.sollazo.business.component.EmoticonController;

class BaseChatActivity$16 implements ViewPager$OnPageChangeListener {
    final /* synthetic */ BaseChatActivity this$0;
    private final /* synthetic */ EmoticonController val$controller;
    private final /* synthetic */ EmoticonTabAdapter val$emoticonTabAdapter;
    private final /* synthetic */ LinearLayout val$indicator;
    private final /* synthetic */ RecyclerView val$tabRecycler;

    BaseChatActivity$16(BaseChatActivity baseChatActivity, EmoticonController emoticonController, EmoticonTabAdapter emoticonTabAdapter, RecyclerView recyclerView, LinearLayout linearLayout) {
        this.this$0 = baseChatActivity;
        this.val$controller = emoticonController;
        this.val$emoticonTabAdapter = emoticonTabAdapter;
        this.val$tabRecycler = recyclerView;
        this.val$indicator = linearLayout;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // Pages are numbered across all groups, so the selected page is mapped back to its group
        // index before that tab is selected and scrolled into view.
        int groupIndex = this.val$controller.getGroupIndexAt(position);
        this.val$emoticonTabAdapter.setSelectedIndex(groupIndex);
        this.val$tabRecycler.scrollToPosition(groupIndex);
        // Here getGroupPageCount gets the absolute selected page, while BaseChatActivity$15 passes
        // the group's start page; in both cases it is given a page number, not a group index.
        int currentGroupPageCount = this.val$controller.getGroupPageCount(position);
        // The dot indicator is redrawn from the page's position inside its group and the group's
        // page count.
        BaseChatActivity.access$5000(this.this$0, this.val$indicator, this.val$controller.getPositionInGroup(position), currentGroupPageCount);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
