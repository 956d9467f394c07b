package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.widget.swipemenulistview.SwipeMenu;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuListView;

class MessagesFragment$4 implements SwipeMenuListView.OnMenuItemClickListener {

    final MessagesFragment fragment;

    MessagesFragment$4(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
    {
        DBMessageList message = (DBMessageList)fragment.messageList.get(position);
        switch(index)
        {
            case 0:
                String top = message.getTop();
                if ("0".equals(top)) {
                    fragment.updateTop((DBMessageList)fragment.messageList.get(position), true);
                } else if ("1".equals(top)) {
                    fragment.updateTop((DBMessageList)fragment.messageList.get(position), false);
                }
                break;
            case 1:
                fragment.deleteMessage((DBMessageList)fragment.messageList.get(position));
                break;
        }
        return false;
    }

}
