/*
 * Long-click listener that forwards the press to ChatAdapterService.handleMessageClick. It passes
 * along the context, adapter, message and layout captured when the listener was built.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$2
  implements View.OnLongClickListener
{
  private final Context context;
  private final ChatAdapter adapter;
  private final DBChat chat;
  private final LinearLayout layout;

  ChatAdapterService$2(Context paramContext, ChatAdapter paramChatAdapter, DBChat paramDBChat, LinearLayout paramLinearLayout)
  {
    this.context = paramContext;
    this.adapter = paramChatAdapter;
    this.chat = paramDBChat;
    this.layout = paramLinearLayout;
  }

  @Override
  public boolean onLongClick(View paramView)
  {
    // The trailing 1 is passed unchanged to handleMessageClick. That method's boolean result
    // becomes the long-click result, which decides whether the event counts as consumed.
    return ChatAdapterService.handleMessageClick(this.context, this.adapter, this.chat, this.layout, paramView, 1);
  }
}
