/*
 * Click handler for a shared-contact message with no sendFlag test. It first closes an open popup;
 * otherwise it opens SuperCardActivity with fromId 16.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.ui.supercard.SuperCardActivity;

class ChatAdapterService$24
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final Context context;
  private final IMessage.RecContact contact;

  ChatAdapterService$24(ChatAdapter paramChatAdapter, Context paramContext, IMessage.RecContact paramRecContact)
  {
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.contact = paramRecContact;
  }

  @Override
  public void onClick(View paramView)
  {
    // While the popup shows, the tap only closes it.
    if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
    {
      this.adapter.dismissPopup();
      return;
    }
    Intent localIntent = new Intent(this.context, SuperCardActivity.class);
    // The uid extra prefers contact.userId and falls back to contact.uid when userId is null or
    // empty.
    if ((this.contact != null) && (!TextUtils.isEmpty(this.contact.userId)))
    {
      localIntent.putExtra("uid", this.contact.userId);
    }
    else
    {
      // A null contact, or both ids empty, returns before startActivity, so the tap does nothing.
      if ((this.contact == null) || (TextUtils.isEmpty(this.contact.uid)))
        return;
      localIntent.putExtra("uid", this.contact.uid);
    }
    localIntent.putExtra("fromId", 16);
    this.context.startActivity(localIntent);
  }
}
