/*
 * Click handler for a message that links to a profile. When sendFlag is 0, a tap either closes the
 * adapter's open popup or calls ChatAdapterService.openProfileById with the id and name captured
 * when the listener was built.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;

class ChatAdapterService$25
  implements View.OnClickListener
{
  private final DBChat chat;
  private final ChatAdapter adapter;
  private final Context context;
  private final String profileId;
  private final String profileName;

  ChatAdapterService$25(DBChat paramDBChat, ChatAdapter paramChatAdapter, Context paramContext, String paramString1, String paramString2)
  {
    this.chat = paramDBChat;
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.profileId = paramString1;
    this.profileName = paramString2;
  }

  @Override
  public void onClick(View paramView)
  {
    // The sendFlag test comes before the popup test. For other values the tap has no effect, and
    // even an open popup stays open.
    if (this.chat.getSendFlag().intValue() == 0)
    {
      if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
        this.adapter.dismissPopup();
      else
        ChatAdapterService.openProfileById(this.context, this.profileId, this.profileName);
    }
  }
}
