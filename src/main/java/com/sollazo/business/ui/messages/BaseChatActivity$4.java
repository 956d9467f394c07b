/*
 * Long-press handler for an emoticon that asks for confirmation through ChatController's OK
 * dialog. BaseChatActivity$4$1 deletes the pressed emoticon on confirm, and BaseChatActivity$4$2
 * handles cancel.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.EmoticonListBean$EmoticonData;
import com.sollazo.business.component.ChatController;

class BaseChatActivity$4 implements BaseChatActivity$SmiliesItemLongClickCallback {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$4(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onLongClick(EmoticonListBean$EmoticonData data) {
        ChatController.getInstance().showOkDialog(this.this$0, "确认删除此表情？", new BaseChatActivity$4$1(this, data), new BaseChatActivity$4$2(this));
    }
}
