/*
 * Group-send text message that lets the parent build a chat or group-send row, then sets type
 * "text" and the text as data.
 */
package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBGroupSendChat;

/**
 * 群发文本消息
 *
 */
public class PublishQunfaTextMessage extends PublishQunfaMessage {
    public String text;


    @Override
    public DBChat convertToDBChat() {
        DBChat chat = super.convertToDBChat();
        chat.setType("text");
        chat.setData(text);
        return chat;
    }


    @Override
    public DBGroupSendChat convertToDBGroupSendChat() {
        DBGroupSendChat chat = super.convertToDBGroupSendChat();
        chat.setData(text);
        chat.setType("text");
        // Only the group-send row carries groupSendInfo; the plain chat row built above does not.
        chat.setGroupSendInfo(groupSendInfo);
        return chat;
    }


    /**
     * Lists the text with the inherited fields from msgId to tableName; groupSendInfo is not
     * included.
     */
    @Override
    public String toString() {
        return "PublishQunfaTextMessage [text=" + text + ", msgId=" + msgId + ", uid=" + uid + ", apptoken=" + apptoken
                + ", ruids=" + ruids + ", topic_id=" + topic_id + ", sendtime=" + sendtime + ", client_info="
                + client_info + ", tableName=" + tableName + "]";
    }

}
