package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.search.SearchResultDetailListActivity;

class PlainTagClickListener
  implements View.OnClickListener
{
  final InfoMethod this$0;
  private final Context val$context;
  
  PlainTagClickListener(InfoMethod infoMethod, Context context)
  {
    this.this$0 = infoMethod;
    this.val$context = context;
  }
  
  @Override
  public void onClick(View view)
  {
    // The view tag must be a String; it is passed as the "key" extra.
    this.val$context.startActivity(new Intent(this.val$context, SearchResultDetailListActivity.class).putExtra("key", (String)view.getTag()));
  }
}
