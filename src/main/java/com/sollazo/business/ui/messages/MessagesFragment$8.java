package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.db.DBMessageList;

import java.util.Comparator;

class MessagesFragment$8 implements Comparator {

    final MessagesFragment fragment;

    MessagesFragment$8(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    // pinned chats first, then the tryst chat, then the newest
    public int compareMessages(DBMessageList task1, DBMessageList task2) {
        if (task1.getTop().compareTo(task2.getTop()) <= 0) {
            if (task1.getTop().compareTo(task2.getTop()) == 0) {
                boolean firstIsTryst = task1.getUid().equals("2418450");
                boolean secondIsTryst = task2.getUid().equals("2418450");
                if (!firstIsTryst && !secondIsTryst) {
                    if (task1.getTime() < task2.getTime()) {
                        return 1;
                    } else if (task1.getTime() > task2.getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (!firstIsTryst && secondIsTryst) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return 1;
            }

        } else {
            return -1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareMessages((DBMessageList)o1,(DBMessageList)o2);
    }

}
