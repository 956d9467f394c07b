/*
 * Click handler that opens SearchTagDetailActivity for the captured tag name, with no sendFlag
 * test.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.ui.search.SearchTagDetailActivity;

class ChatAdapterService$31
  implements View.OnClickListener
{
  private final ChatAdapter adapter;
  private final Context context;
  private final String tagName;

  ChatAdapterService$31(ChatAdapter paramChatAdapter, Context paramContext, String paramString)
  {
    this.adapter = paramChatAdapter;
    this.context = paramContext;
    this.tagName = paramString;
  }

  @Override
  public void onClick(View paramView)
  {
    // While the adapter's popup is showing, the tap only dismisses it and returns. The search
    // screen opens only on a later tap.
    if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing()))
    {
      this.adapter.dismissPopup();
      return;
    }
    // The tag name goes into the tagName extra unchanged.
    Intent localIntent = new Intent(this.context, SearchTagDetailActivity.class);
    localIntent.putExtra("tagName", this.tagName);
    this.context.startActivity(localIntent);
  }
}
