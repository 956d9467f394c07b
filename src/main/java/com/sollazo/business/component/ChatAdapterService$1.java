/*
 * Click handler that opens SuperCardActivity for the sender of a chat message. It passes the
 * message's uid and a fromId that depends on which screen hosts the list.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;

class ChatAdapterService$1
  implements View.OnClickListener
{
  private final Context context;
  private final DBChat chat;

  ChatAdapterService$1(Context paramContext, DBChat paramDBChat)
  {
    this.context = paramContext;
    this.chat = paramDBChat;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.context, SuperCardActivity.class);
    localIntent.putExtra("uid", this.chat.getUid());
    int i;
    // Only a CircleChatActivity host gives 10. Any other Context falls through to 9.
    if (this.context instanceof CircleChatActivity)
      i = 10;
    else
      i = 9;
    localIntent.putExtra("fromId", i);
    this.context.startActivity(localIntent);
  }
}
