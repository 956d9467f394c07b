/*
 * Click handler that passes the captured ChatDynamicShare to ChatAdapterService.openDynamicShare,
 * with no sendFlag test.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.ChatDynamicShare;

class ChatAdapterService$35
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final Context context;
  private final ChatDynamicShare share;

  ChatAdapterService$35(ChatAdapter paramChatAdapter, Context paramContext, ChatDynamicShare paramChatDynamicShare)
  {
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.share = paramChatDynamicShare;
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
    ChatAdapterService.openDynamicShare(this.context, this.share);
  }
}
