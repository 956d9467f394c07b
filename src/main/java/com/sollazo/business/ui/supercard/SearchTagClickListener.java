package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.search.SearchTagDetailActivity;

class SearchTagClickListener
  implements View.OnClickListener
{
  final InfoMethod this$0;
  private final Context val$context;
  
  SearchTagClickListener(InfoMethod infoMethod, Context context)
  {
    this.this$0 = infoMethod;
    this.val$context = context;
  }
  
  @Override
  public void onClick(View view)
  {
    // The tapped view's tag must be a String; any other type throws ClassCastException.
    this.val$context.startActivity(new Intent(this.val$context, SearchTagDetailActivity.class).putExtra("tagName", (String)view.getTag()));
  }
}
