/*
 * Forwards a long press detected by SmiliesTextView to the text view of a HolderMineText. The
 * view's regular long-click handling then runs through performLongClick.
 */
package com.sollazo.business.component;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.widget.SmiliesTextView;

class ChatAdapterService$15
  implements SmiliesTextView.OnTextViewLongClickListener
{
  private final ChatAdapter.HolderMineText holder;

  ChatAdapterService$15(ChatAdapter.HolderMineText paramHolderMineText)
  {
    this.holder = paramHolderMineText;
  }

  @Override
  public void onTextViewLongClick()
  {
    this.holder.textView.performLongClick();
  }
}
