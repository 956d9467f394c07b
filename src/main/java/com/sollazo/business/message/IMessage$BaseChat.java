package com.sollazo.business.message;

import android.content.res.Resources;

import com.sollazo.business.bean.PublicEntityComponent$UsersDynamicDeltails;
import com.sollazo.business.component.ChatController;

import java.io.Serializable;

/**
 * 
 * 消息体基类，继承它，那么就必须实现getSpxLength()方法
 * 
 * 
 */
public abstract class IMessage$BaseChat implements Serializable
{
    /**
     * Not transient, so serializing a chat body also serializes its owning message.
     */
    final IMessage                     owner;
    public PublicEntityComponent$UsersDynamicDeltails usersDynamicDeltails;
    public IMessage$RecContact recContact;

    public IMessage$BaseChat(IMessage owner)
    {
        this.owner = owner;
        // recContact is never null right after construction.
        recContact = new IMessage$RecContact();
    }

    public abstract long getSpxLength();

    /**
     * Returns "" when no connection or context exists yet, when type is null or empty, or when
     * type is not one of the listed kinds. "text" gives the content itself, so a null content
     * becomes the text "null".
     */
    public String getContentType(String content, String type)
    {
        String result = "";
        MessageConnection connection = MessageConnection.getInstance();
        if ((connection != null) && (MessageConnection.getInstance().getContext() != null))
        {
            Resources resources = MessageConnection.getInstance().getContext().getResources();
            if ((type != null) && (type.equals("") == false))
            {
                if (type.equals("text"))
                {
                    result += content;
                }
                if (type.equals("pic"))
                {
                    result += resources.getString(2131297585);
                }
                if (type.equals("audio"))
                {
                    result += resources.getString(2131297587);
                }
                if (type.equals("recommend"))
                {
                    // This assigns rather than appends. Only one type branch can match, so result
                    // is still "" at this point.
                    result = ChatController.getInstance().getChatTypeLabel(content);
                }
                if (type.equals("location"))
                {
                    result += resources.getString(2131297589);
                }
                if (type.equals("redpacket"))
                {
                    result += resources.getString(2131297590);
                }
            }
        }
        return result;
    }
}
