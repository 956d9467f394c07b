/*
 * Click handler for a voice message. When sendFlag is 0 and no popup is showing, it starts
 * playback through ChatAdapterService.startAudioPlayback with the list item, its position, the
 * message and its layout.
 */
package com.sollazo.business.component;

import android.view.View;
import android.widget.LinearLayout;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$21
  implements View.OnClickListener
{
  private final DBChat chat;
  private final ChatAdapter adapter;
  private final Object item;
  private final int position;
  private final LinearLayout layout;

  ChatAdapterService$21(DBChat paramDBChat, ChatAdapter paramChatAdapter, Object paramObject, int paramInt, LinearLayout paramLinearLayout)
  {
    this.chat = paramDBChat;
    this.adapter = paramChatAdapter;
    this.item = paramObject;
    this.position = paramInt;
    this.layout = paramLinearLayout;
  }

  @Override
  public void onClick(View paramView)
  {
    // Any other sendFlag value ignores the tap entirely, and an open popup is not dismissed.
    if (this.chat.getSendFlag().intValue() == 0)
    {
      // An open popup takes priority: the tap only dismisses it, and playback does not start.
      if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
        this.adapter.dismissPopup();
      else
        ChatAdapterService.startAudioPlayback(this.adapter, this.item, this.position, this.chat, this.layout);
    }
  }
}
