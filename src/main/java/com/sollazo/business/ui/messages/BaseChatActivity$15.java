/*
 * Click handler for the emoticon group tabs. Selecting a tab jumps the pager to that group's first
 * page, marks the tab selected and redraws the page indicator for that group. The controller,
 * pager, tab adapter and indicator layout are captured when the handler is built.
 */
package com.sollazo.business.ui.messages;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.sollazo.business.adapter.EmoticonTabAdapter;
import com.sollazo.business.adapter.EmoticonTabAdapter$OnItemClick;
import com.sollazo.business.component.EmoticonController;

class BaseChatActivity$15 implements EmoticonTabAdapter$OnItemClick {
    final /* synthetic */ BaseChatActivity this$0;
    private final /* synthetic */ EmoticonController val$controller;
    private final /* synthetic */ EmoticonTabAdapter val$emoticonTabAdapter;
    private final /* synthetic */ LinearLayout val$indicator;
    private final /* synthetic */ ViewPager val$smilesViewPager;

    BaseChatActivity$15(BaseChatActivity baseChatActivity, EmoticonController emoticonController, ViewPager viewPager, EmoticonTabAdapter emoticonTabAdapter, LinearLayout linearLayout) {
        this.this$0 = baseChatActivity;
        this.val$controller = emoticonController;
        this.val$smilesViewPager = viewPager;
        this.val$emoticonTabAdapter = emoticonTabAdapter;
        this.val$indicator = linearLayout;
    }

    public void onItemClick(View view, int position) {
        // The tab position is a group index, which the controller maps to the absolute pager page
        // where that group starts; for example, if groups 0 and 1 had 3 and 4 pages, group 2 would
        // start at page 7.
        int pageIndex = this.val$controller.getGroupStartPosition(position);
        // Passing false skips the smooth-scroll animation, so the pager lands directly on the
        // page.
        this.val$smilesViewPager.setCurrentItem(pageIndex, false);
        this.val$emoticonTabAdapter.setSelectedIndex(position);
        int count = this.val$controller.getGroupPageCount(pageIndex);
        // The indicator receives the page's position inside its group and that group's page count,
        // so the dots cover only the current group.
        BaseChatActivity.access$5000(this.this$0, this.val$indicator, this.val$controller.getPositionInGroup(pageIndex), count);
    }
}
