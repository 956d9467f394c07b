/*
 * Comparator that orders DBChat items by time, oldest first. compare casts both arguments, so the
 * sorted list must contain only DBChat items, and a null time fails in compareTo.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.db.DBChat;

import java.util.Comparator;

class BaseChatActivity$22 implements Comparator {
    final /* synthetic */ BaseChatActivity activity;

    BaseChatActivity$22(BaseChatActivity baseChatActivity) {
        this.activity = baseChatActivity;
    }

    public int compareByTime(DBChat first, DBChat second) {
        return first.getTime().compareTo(second.getTime());
    }

    public int compare(Object first, Object second) {
        return compareByTime((DBChat) first, (DBChat) second);
    }
}
