/*
 * Click handler for a shared dynamic card. When sendFlag is 0, a tap either closes the adapter's
 * open popup or passes the ChatDynamicShare to ChatAdapterService.openDynamicShare.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.ChatDynamicShare;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$34
  implements View.OnClickListener
{
  private final DBChat chat;
  private final ChatAdapter adapter;
  private final Context context;
  private final ChatDynamicShare share;

  ChatAdapterService$34(DBChat paramDBChat, ChatAdapter paramChatAdapter, Context paramContext, ChatDynamicShare paramChatDynamicShare)
  {
    this.chat = paramDBChat;
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.share = paramChatDynamicShare;
  }

  @Override
  public void onClick(View paramView)
  {
    // Any other sendFlag value skips both branches. getSendFlag() is unboxed, so it must not be
    // null.
    if (this.chat.getSendFlag().intValue() == 0)
    {
      if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
        this.adapter.dismissPopup();
      else
        ChatAdapterService.openDynamicShare(this.context, this.share);
    }
  }
}
