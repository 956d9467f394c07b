/*
 * Emoticon-change callback that rebuilds the emoticon panel, passing 1 when the plus panel's tag
 * equals tagSmile and 0 otherwise. In the tagSmile case it also reopens the smile panel through
 * BaseChatActivity.access$5900. The plus panel's tag must be a non-null Integer for the unboxing
 * to succeed.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.component.EmoticonController$EmoticonNotifyCallback;

class BaseChatActivity$3 implements EmoticonController$EmoticonNotifyCallback {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$3(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onEmoticonChanged() {
        int smileVisible;
        int tag = ((Integer) this.this$0.plusPanel.getTag()).intValue();
        if (tag == this.this$0.tagSmile) {
            smileVisible = 1;
        } else {
            smileVisible = 0;
        }
        this.this$0.initEmoticonPanel(smileVisible);
        if (tag == this.this$0.tagSmile) {
            BaseChatActivity.access$5900(this.this$0, BaseChatActivity$PlusUI.SMILE_VISIBLE);
        }
    }
}
