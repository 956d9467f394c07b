/*
 * Deletes one chat message and then refreshes this chat's entry in the conversation list. The row
 * is removed from the chat table by realId when that is valid, otherwise by msgId, and the
 * message's fail marks are cleared. The newest DBChat still in messageList then supplies the
 * preview text and subtype saved through MessageListService. If messageList is empty, the
 * conversation entry is deleted by circle id or peer uid instead. Exceptions during the list
 * update are printed and swallowed, but the row deletion above runs outside that guard.
 */
package com.sollazo.business.ui.messages;

import android.text.TextUtils;

import com.sollazo.business.R;
import com.sollazo.business.adapter.ChatAdapter$HintItem;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.message.MessageSenderTask;
import com.sollazo.business.ui.supercard.InfoMethod;

class BaseChatActivity$21 implements Runnable {
    private final /* synthetic */ DBChat val$msg;
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$21(BaseChatActivity baseChatActivity, DBChat dBChat) {
        this.this$0 = baseChatActivity;
        this.val$msg = dBChat;
    }

    public void run() {
        // realId takes priority over msgId; if neither is a valid string, no row is deleted, yet
        // deleteFailMarks still runs with msgId.
        if (InfoMethod.isValidString(this.val$msg.getRealId())) {
            this.this$0.database.delete(this.this$0.getTableName(), "realId=?", new String[]{this.val$msg.getRealId()});
        } else if (InfoMethod.isValidString(this.val$msg.getMsgId())) {
            this.this$0.database.delete(this.this$0.getTableName(), "msgId=?", new String[]{this.val$msg.getMsgId()});
        }
        MessageSenderTask.deleteFailMarks(this.this$0.database, this.val$msg.getMsgId());
        try {
            // Refresh the conversation list entry from the newest remaining chat message
            for (int i = this.this$0.messageList.size() - 1; i >= 0; i--) {
                Object obj = this.this$0.messageList.get(i);
                // Time hints are skipped, so the first DBChat found from the end is the latest
                // remaining message.
                if (!(obj instanceof ChatAdapter$HintItem) && (obj instanceof DBChat)) {
                    DBChat lastChat = (DBChat) obj;
                    DBMessageList item = this.this$0.getMessageListRecord();
                    // Only text keeps its raw data as the preview; pic, audio and location use
                    // fixed string resources, recommend uses a label from ChatController, and any
                    // other type falls back to its content type with no subtype set.
                    if (TextUtils.equals("text", lastChat.getType())) {
                        item.setText(lastChat.getData());
                        item.setSubType("text");
                    } else if (TextUtils.equals("pic", lastChat.getType())) {
                        item.setText(this.this$0.getString(R.string.chat_photo));
                        item.setSubType("pic");
                    } else if (TextUtils.equals("audio", lastChat.getType())) {
                        item.setText(this.this$0.getString(R.string.chat_audio));
                        item.setSubType("audio");
                    } else if (TextUtils.equals("recommend", lastChat.getType())) {
                        item.setText(ChatController.getInstance().getChatTypeLabel(lastChat.getData()));
                        item.setSubType("recommend");
                    } else if (TextUtils.equals("location", lastChat.getType())) {
                        item.setText(this.this$0.getString(R.string.chat_location));
                        item.setSubType("location");
                    } else {
                        item.setText(lastChat.getContentType());
                    }
                    // When sendFlag is 2, ChatController's default tag is put in front of the
                    // preview, for example the tag followed by the photo label.
                    if (lastChat.getSendFlag().intValue() == 2) {
                        item.setText(ChatController.getInstance().getDefaultTag() + item.getText());
                    }
                    MessageListService.getInstance(this.this$0.database).saveMessageList(item);
                    // Only one entry is saved, taken from the latest message, and the method
                    // returns without reaching the empty-list cleanup.
                    return;
                }
            }
            // Reached only when no DBChat remains; the entry is deleted only if the list is
            // completely empty, so a list holding only hints leaves it unchanged.
            if (this.this$0.messageList.size() == 0) {
                // Circle chats are keyed by circleId, one-to-one chats by pointUid.
                if (this.this$0.isCircleChat()) {
                    MessageListService.getInstance(this.this$0.database).deleteByUid(this.this$0.circleId);
                } else {
                    MessageListService.getInstance(this.this$0.database).deleteByUid(this.this$0.pointUid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
