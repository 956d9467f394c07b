/*
 * Click handler that opens a profile through ChatAdapterService.openProfileById with the captured
 * id and name. It skips the sendFlag test that ChatAdapterService$25 makes.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;

class ChatAdapterService$26
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final Context context;
  private final String profileId;
  private final String profileName;

  ChatAdapterService$26(ChatAdapter paramChatAdapter, Context paramContext, String paramString1, String paramString2)
  {
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.profileId = paramString1;
    this.profileName = paramString2;
  }

  @Override
  public void onClick(View paramView)
  {
    // An open popup is closed instead, and that same tap never also opens the profile.
    if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
    {
      this.adapter.dismissPopup();
      return;
    }
    ChatAdapterService.openProfileById(this.context, this.profileId, this.profileName);
  }
}
