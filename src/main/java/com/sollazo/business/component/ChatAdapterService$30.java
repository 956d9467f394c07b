/*
 * Click handler for a message carrying a tag. When sendFlag is 0, a tap either closes the
 * adapter's open popup or opens SearchTagDetailActivity with the tag name in the tagName extra.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.ui.search.SearchTagDetailActivity;

class ChatAdapterService$30
  implements View.OnClickListener
{
  private final DBChat chat;
  private final ChatAdapter adapter;
  private final Context context;
  private final String tagName;

  ChatAdapterService$30(DBChat paramDBChat, ChatAdapter paramChatAdapter, Context paramContext, String paramString)
  {
    this.chat = paramDBChat;
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.tagName = paramString;
  }

  @Override
  public void onClick(View paramView)
  {
    // The sendFlag test comes first, so for other values even an open popup is not dismissed by
    // this tap.
    if (this.chat.getSendFlag().intValue() == 0)
    {
      if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
      {
        this.adapter.dismissPopup();
      }
      else
      {
        // tagName is passed unchanged; a null or empty name is not filtered out here.
        Intent localIntent = new Intent(this.context, SearchTagDetailActivity.class);
        localIntent.putExtra("tagName", this.tagName);
        this.context.startActivity(localIntent);
      }
    }
  }
}
