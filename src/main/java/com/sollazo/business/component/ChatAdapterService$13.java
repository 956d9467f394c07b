/*
 * Click handler for a popup menu entry that asks the adapter to showDeferredItem for the message
 * and closes the popup. Unlike ChatAdapterService$11, it leaves any audio playback running.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$13
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final DBChat chat;

  ChatAdapterService$13(ChatAdapter paramChatAdapter, DBChat paramDBChat)
  {
    this.adapter = paramChatAdapter;
    this.chat = paramDBChat;
  }

  @Override
  public void onClick(View paramView)
  {
    this.adapter.showDeferredItem(this.chat);
    ChatAdapterService.dismissPopupWindow(this.adapter);
  }
}
