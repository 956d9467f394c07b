/*
 * Runnable that saves one message through saveMessageToController, passing false and 0 as the
 * first two arguments along with the PublishMessage and DBChat captured at construction; the
 * caller decides which thread it runs on.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.message.PublishMessage;

class BaseChatActivity$20 implements Runnable {
    private final /* synthetic */ PublishMessage val$data;
    private final /* synthetic */ DBChat val$msgdata;
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$20(BaseChatActivity baseChatActivity, PublishMessage publishMessage, DBChat dBChat) {
        this.this$0 = baseChatActivity;
        this.val$data = publishMessage;
        this.val$msgdata = dBChat;
    }

    public void run() {
        this.this$0.saveMessageToController(false, 0, this.val$data, this.val$msgdata);
    }
}
