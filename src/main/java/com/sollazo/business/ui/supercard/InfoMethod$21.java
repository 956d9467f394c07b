/*
 * Click handler that opens a user search in SearchFriendsActivity, using the clicked view's tag as
 * both title and key.
 */
package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.search.SearchFriendsActivity;

class InfoMethod$21
  implements View.OnClickListener
{
  private Context context;
  
  @Override
  public void onClick(View view)
  {
    this.context = view.getContext();
    // The tag must be a String or null, or the cast throws.
    this.context.startActivity(new Intent(this.context, SearchFriendsActivity.class).putExtra("title", (String)view.getTag()).putExtra("type", "user").putExtra("key", (String)view.getTag()));
  }
}
