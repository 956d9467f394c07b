/*
 * Click handler for a tag view. It reads the tag name stored on the tapped view and opens the tag
 * detail search screen with it under the "tagName" extra, using the context supplied at
 * construction.
 */
package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.search.SearchTagDetailActivity;

class SearchTagClickListener
  implements View.OnClickListener
{
  final InfoMethod infoMethod;
  private final Context context;
  
  SearchTagClickListener(InfoMethod infoMethod, Context context)
  {
    this.infoMethod = infoMethod;
    this.context = context;
  }
  
  @Override
  public void onClick(View view)
  {
    // The tapped view's tag must be a String; any other type throws ClassCastException.
    this.context.startActivity(new Intent(this.context, SearchTagDetailActivity.class).putExtra("tagName", (String)view.getTag()));
  }
}
