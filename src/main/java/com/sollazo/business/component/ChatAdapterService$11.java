/*
 * Click handler for a popup menu entry. It stops any audio the shared MediaUtils instance is
 * playing, asks the adapter to showDeferredItem for the message, and closes the popup.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.utils.MediaUtils;

class ChatAdapterService$11
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final DBChat chat;

  ChatAdapterService$11(ChatAdapter paramChatAdapter, DBChat paramDBChat)
  {
    this.adapter = paramChatAdapter;
    this.chat = paramDBChat;
  }

  @Override
  public void onClick(View paramView)
  {
    // Checking isPlaying first means stopPlaying is called only while something is actually
    // playing.
    if (MediaUtils.getInstance().isPlaying())
      MediaUtils.getInstance().stopPlaying();
    this.adapter.showDeferredItem(this.chat);
    ChatAdapterService.dismissPopupWindow(this.adapter);
  }
}
