/*
 * Click handler for an image message. When a popup is open, the tap closes it instead of
 * previewing; otherwise the adapter opens the image preview.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$18
  implements View.OnClickListener
{
  private final DBChat chat;
  private final ChatAdapter adapter;

  ChatAdapterService$18(DBChat paramDBChat, ChatAdapter paramChatAdapter)
  {
    this.chat = paramDBChat;
    this.adapter = paramChatAdapter;
  }

  @Override
  public void onClick(View paramView)
  {
    // Only sendFlag values 0 and 1 react; any other value ignores the tap. getSendFlag() is
    // unboxed, so it must not be null.
    if ((this.chat.getSendFlag().intValue() == 0) || (this.chat.getSendFlag().intValue() == 1))
    {
      if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
        this.adapter.dismissPopup();
      else
        this.adapter.openImagePreview(this.chat);
    }
  }
}
