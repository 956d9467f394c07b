/*
 * Confirm handler of the delete-emoticon dialog. For a non-null emoticon with a non-empty id, it
 * builds a new EmoticonController with the activity's emoticonCallback and deletes that emoticon
 * by id. In every case it then dismisses the ChatController dialog, so a missing id simply closes
 * the dialog.
 */
package com.sollazo.business.ui.messages;

import android.text.TextUtils;
import android.view.View;

import com.sollazo.business.bean.EmoticonListBean$EmoticonData;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.EmoticonController;

class BaseChatActivity$4$1 implements View.OnClickListener {
    private final /* synthetic */ EmoticonListBean$EmoticonData val$emoticon;
    final /* synthetic */ BaseChatActivity$4 this$1;

    BaseChatActivity$4$1(BaseChatActivity$4 baseChatActivity$4, EmoticonListBean$EmoticonData emoticonData) {
        this.this$1 = baseChatActivity$4;
        this.val$emoticon = emoticonData;
    }

    public void onClick(View v) {
        if (this.val$emoticon != null && !TextUtils.isEmpty(this.val$emoticon.id)) {
            new EmoticonController(this.this$1.this$0, this.this$1.this$0.emoticonCallback).deleteEmoticon(this.this$1.this$0, this.val$emoticon.id);
            ChatController.getInstance().dismissDialog();
        } else {
            ChatController.getInstance().dismissDialog();
        }
    }
}
