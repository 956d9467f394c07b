/*
 * Click handler for a shared-contact message that opens SuperCardActivity for the contact when
 * sendFlag is 0 and no popup is open. The uid extra comes from the contact's userId, falling back
 * to its uid field. fromId is always 16 on this path.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.ui.supercard.SuperCardActivity;

class ChatAdapterService$23
  implements View.OnClickListener
{
  private final DBChat chat;
  private final ChatAdapter adapter;
  private final Context context;
  private final IMessage.RecContact contact;

  ChatAdapterService$23(DBChat paramDBChat, ChatAdapter paramChatAdapter, Context paramContext, IMessage.RecContact paramRecContact)
  {
    this.chat = paramDBChat;
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.contact = paramRecContact;
  }

  @Override
  public void onClick(View paramView)
  {
    // Other sendFlag values ignore the tap, and an open popup is not closed.
    if (this.chat.getSendFlag().intValue() == 0)
    {
      if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
      {
        this.adapter.dismissPopup();
        return;
      }
      Intent localIntent = new Intent(this.context, SuperCardActivity.class);
      // userId wins whenever it is non-empty. For example, an empty userId with a set uid sends
      // uid instead.
      if ((this.contact != null) && (!TextUtils.isEmpty(this.contact.userId)))
      {
        localIntent.putExtra("uid", this.contact.userId);
      }
      else
      {
        // With no contact, or with both ids null or empty, nothing starts and the tap is silently
        // dropped.
        if ((this.contact == null) || (TextUtils.isEmpty(this.contact.uid)))
          return;
        localIntent.putExtra("uid", this.contact.uid);
      }
      localIntent.putExtra("fromId", 16);
      this.context.startActivity(localIntent);
    }
  }
}
