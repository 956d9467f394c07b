/*
 * Click handler that opens SearchResultDetailListActivity with the clicked view's tag as the
 * search key.
 */
package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.search.SearchResultDetailListActivity;

class PlainTagClickListener
  implements View.OnClickListener
{
  final InfoMethod infoMethod;
  private final Context context;
  
  PlainTagClickListener(InfoMethod infoMethod, Context context)
  {
    this.infoMethod = infoMethod;
    this.context = context;
  }
  
  @Override
  public void onClick(View view)
  {
    // The tag must be a String or null, or the cast throws ClassCastException.
    this.context.startActivity(new Intent(this.context, SearchResultDetailListActivity.class).putExtra("key", (String)view.getTag()));
  }
}
