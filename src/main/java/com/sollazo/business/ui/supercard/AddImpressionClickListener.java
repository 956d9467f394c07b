package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;

class AddImpressionClickListener
  implements View.OnClickListener
{
  final InfoMethod this$0;
  private final Activity val$activity;
  private final int[] val$ids;
  
  AddImpressionClickListener(InfoMethod infoMethod, Activity activity, int[] ids)
  {
    this.this$0 = infoMethod;
    this.val$activity = activity;
    this.val$ids = ids;
  }
  
  @Override
  public void onClick(View view)
  {
    // from=6; uid is ids[2] as text, so ids needs at least three entries. The result returns under
    // code 11.
    this.val$activity.startActivityForResult(new Intent(this.val$activity, EditTravelItemActivity.class).putExtra("from", 6).putExtra("uid", new StringBuilder(String.valueOf(this.val$ids[2])).toString()), 11);
  }
}
