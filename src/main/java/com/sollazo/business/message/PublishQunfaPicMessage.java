/*
 * Group-send picture message that lets the parent build each database row, then marks it "pic".
 * Both row types end up with localImgPath as data.
 */
package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBGroupSendChat;

import java.io.Serializable;

/**
 * 
 * 群发图片消息
 *
 */
public class PublishQunfaPicMessage extends PublishQunfaMessage implements Serializable {
    public String localImgPath;
    public String img;
    public String img_format;
    public int img_height;
    public int img_width;


    @Override
    public DBChat convertToDBChat() {
        DBChat chat = super.convertToDBChat();
        chat.setType("pic");
        chat.setData(localImgPath);
        return chat;
    }


    @Override
    public DBGroupSendChat convertToDBGroupSendChat() {
        // The later setData(localImgPath) replaces img, so the stored data is the local path; the
        // row also takes this message's groupSendInfo.
        DBGroupSendChat chat = super.convertToDBGroupSendChat();
        chat.setData(img);
        chat.setType("pic");
        chat.setGroupSendInfo(groupSendInfo);
        chat.setData(localImgPath);
        return chat;
    }
}
