package com.sollazo.business.ui.messages;

import com.sollazo.business.widget.swipemenulistview.SwipeMenuListView;

class MessagesFragment$2 implements SwipeMenuListView.OnSwipeableListener {

    final MessagesFragment fragment;

    MessagesFragment$2(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isSwipeable(int i) {
        return true;//true 可以滑动
    }

}
