/*
 * Click handler that passes the captured ChatActivityShare to
 * ChatAdapterService.openActivityShare, with no sendFlag test.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.ChatActivityShare;

class ChatAdapterService$33
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final Context context;
  private final ChatActivityShare share;

  ChatAdapterService$33(ChatAdapter paramChatAdapter, Context paramContext, ChatActivityShare paramChatActivityShare)
  {
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.share = paramChatActivityShare;
  }

  @Override
  public void onClick(View paramView)
  {
    // An open popup is closed first, and the share is not opened on that tap.
    if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
    {
      this.adapter.dismissPopup();
      return;
    }
    ChatAdapterService.openActivityShare(this.context, this.share);
  }
}
