/*
 * Forwards a long press detected by SmiliesTextView to the text view of a HolderOtherText. The
 * view's regular long-click handling then runs through performLongClick.
 */
package com.sollazo.business.component;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.widget.SmiliesTextView;

class ChatAdapterService$16
  implements SmiliesTextView.OnTextViewLongClickListener
{
  private final ChatAdapter.HolderOtherText holder;

  ChatAdapterService$16(ChatAdapter.HolderOtherText paramHolderOtherText)
  {
    this.holder = paramHolderOtherText;
  }

  @Override
  public void onTextViewLongClick()
  {
    this.holder.textView.performLongClick();
  }
}
