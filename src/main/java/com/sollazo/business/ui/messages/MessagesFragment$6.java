package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

class MessagesFragment$6 implements Runnable {

    final MessagesFragment fragment;
    private final DBMessageList message;

    MessagesFragment$6(MessagesFragment fragment, DBMessageList message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.reportRead(message);
        fragment.dbOne.delete("T_MESSAGELIST", "rowId=?", new String[] { message.getRowId() + "" });
        if (message.getType().equals("point")) {
            String table = StringUtils.getPointTableName(UIUtils.getUid(), message.getUid());
            fragment.dbOne.delete(table, null, null);
        } else if (message.getType().equals("circlemsg")) {
            String table = StringUtils.getCircleTableName(UIUtils.getUid(), message.getUid());
            fragment.dbOne.delete(table, null, null);
        }
        fragment.broadcastUnreadCount();
    }

}
