/*
 * Click handler for a popup menu entry that passes the captured message to the adapter's
 * handleChatAction and then closes the popup.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$10
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final DBChat chat;

  ChatAdapterService$10(ChatAdapter paramChatAdapter, DBChat paramDBChat)
  {
    this.adapter = paramChatAdapter;
    this.chat = paramDBChat;
  }

  @Override
  public void onClick(View paramView)
  {
    this.adapter.handleChatAction(this.chat);
    // Closes the popup through the same static helper that the other menu entries here use.
    ChatAdapterService.dismissPopupWindow(this.adapter);
  }
}
