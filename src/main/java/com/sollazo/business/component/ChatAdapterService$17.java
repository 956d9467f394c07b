/*
 * Click handler whose only effect is closing the adapter's popup through
 * ChatAdapterService.dismissPopupWindow. It captures no message.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;

class ChatAdapterService$17
  implements View.OnClickListener
{
  private final ChatAdapter adapter;

  ChatAdapterService$17(ChatAdapter paramChatAdapter)
  {
    this.adapter = paramChatAdapter;
  }

  @Override
  public void onClick(View paramView)
  {
    ChatAdapterService.dismissPopupWindow(this.adapter);
  }
}
