/*
 * Click handler for tag views with two modes, chosen by whether ids is non-null. With ids, the
 * view's Integer tag goes as an index to SuperCardActivity.onImpressionClick. Without ids, the
 * String tag opens SearchTagDetailActivity as the tag name.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.search.SearchTagDetailActivity;

class StyledTagClickListener
  implements View.OnClickListener
{
  final InfoMethod infoMethod;
  private final int[] ids;
  private final Activity activity;
  
  StyledTagClickListener(InfoMethod infoMethod, int[] ids, Activity activity)
  {
    this.infoMethod = infoMethod;
    this.ids = ids;
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.ids != null)
    {
      // In this branch the activity must be a SuperCardActivity and the tag an Integer, or a cast
      // throws.
      int index = ((Integer)view.getTag()).intValue();
      ((SuperCardActivity)this.activity).onImpressionClick(index);
      return;
    }
    String tagName = (String)view.getTag();
    this.activity.startActivity(new Intent(this.activity, SearchTagDetailActivity.class).putExtra("tagName", tagName));
  }
}
