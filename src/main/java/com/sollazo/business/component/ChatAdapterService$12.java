/*
 * Click handler for a popup menu entry that opens the message through the adapter only when the
 * application reports an available network.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.AppContext;
import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.utils.UIUtils;

class ChatAdapterService$12
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final DBChat chat;

  ChatAdapterService$12(ChatAdapter paramChatAdapter, DBChat paramDBChat)
  {
    this.adapter = paramChatAdapter;
    this.chat = paramDBChat;
  }

  @Override
  public void onClick(View paramView)
  {
    // The cast requires UIUtils.getContext() to return an AppContext; any other type throws
    // ClassCastException.
    if (!((AppContext)UIUtils.getContext()).isNetworkAvailable())
    {
      // When offline, a toast is shown and the popup is still closed before returning, so the menu
      // does not stay open.
      UIUtils.showToast(2131296291);
      ChatAdapterService.dismissPopupWindow(this.adapter);
      return;
    }
    this.adapter.openChatItem(this.chat);
    ChatAdapterService.dismissPopupWindow(this.adapter);
  }
}
