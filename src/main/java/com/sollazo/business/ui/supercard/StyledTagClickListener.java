package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.search.SearchTagDetailActivity;

class StyledTagClickListener
  implements View.OnClickListener
{
  final InfoMethod this$0;
  private final int[] val$ids;
  private final Activity val$activity;
  
  StyledTagClickListener(InfoMethod infoMethod, int[] ids, Activity activity)
  {
    this.this$0 = infoMethod;
    this.val$ids = ids;
    this.val$activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // When ids is present, the tag is an Integer index and the activity must be a
    // SuperCardActivity. Otherwise the tag is a String tag name.
    if (this.val$ids != null)
    {
      int index = ((Integer)view.getTag()).intValue();
      ((SuperCardActivity)this.val$activity).onImpressionClick(index);
      return;
    }
    String tagName = (String)view.getTag();
    this.val$activity.startActivity(new Intent(this.val$activity, SearchTagDetailActivity.class).putExtra("tagName", tagName));
  }
}
