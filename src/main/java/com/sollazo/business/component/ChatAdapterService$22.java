/*
 * Click handler for a voice message with no sendFlag test. If the adapter's popup is open, the tap
 * just closes it. Otherwise ChatAdapterService.switchAudioPlayback receives the item, position,
 * message, layout and an extra ImageView.
 */
package com.sollazo.business.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$22
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final Object item;
  private final int position;
  private final DBChat chat;
  private final LinearLayout layout;
  private final ImageView imageView;

  ChatAdapterService$22(ChatAdapter paramChatAdapter, Object paramObject, int paramInt, DBChat paramDBChat, LinearLayout paramLinearLayout, ImageView paramImageView)
  {
    this.adapter = paramChatAdapter;
    this.item = paramObject;
    this.position = paramInt;
    this.chat = paramDBChat;
    this.layout = paramLinearLayout;
    this.imageView = paramImageView;
  }

  @Override
  public void onClick(View paramView)
  {
    if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
    {
      this.adapter.dismissPopup();
      return;
    }
    // The sendFlag-checked voice handler calls startAudioPlayback. This path instead calls
    // switchAudioPlayback and also passes the ImageView captured when the listener was built.
    ChatAdapterService.switchAudioPlayback(this.adapter, this.item, this.position, this.chat, this.layout, this.imageView);
  }
}
