/*
 * Long-click listener that, inside CircleChatActivity, adds a mention of the message's sender by
 * uid and name.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.messages.CircleChatActivity;

class ChatAdapterService$3
  implements View.OnLongClickListener
{
  private final Context context;
  private final DBChat chat;

  ChatAdapterService$3(Context paramContext, DBChat paramDBChat)
  {
    this.context = paramContext;
    this.chat = paramDBChat;
  }

  @Override
  public boolean onLongClick(View paramView)
  {
    // In any other host it returns false and leaves the long press unconsumed.
    if ((this.context instanceof CircleChatActivity))
    {
      ((CircleChatActivity)this.context).addMention(this.chat.getUid(), this.chat.getName());
      return true;
    }
    return false;
  }
}
