/*
 * Click handler for an image message with no sendFlag test. An open popup is dismissed; otherwise
 * the adapter opens the image preview.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$19
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final DBChat chat;

  ChatAdapterService$19(ChatAdapter paramChatAdapter, DBChat paramDBChat)
  {
    this.adapter = paramChatAdapter;
    this.chat = paramDBChat;
  }

  @Override
  public void onClick(View paramView)
  {
    // While the popup shows, the tap only closes it, so dismissing a menu never also opens the
    // preview.
    if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
    {
      this.adapter.dismissPopup();
      return;
    }
    this.adapter.openImagePreview(this.chat);
  }
}
