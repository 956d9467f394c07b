/*
 * Click handler that opens EditTravelItemActivity for a result under request code 11, passing
 * "from" as 6 and the third entry of ids as the "uid" string.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;

class AddImpressionClickListener
  implements View.OnClickListener
{
  final InfoMethod infoMethod;
  private final Activity activity;
  private final int[] ids;
  
  AddImpressionClickListener(InfoMethod infoMethod, Activity activity, int[] ids)
  {
    this.infoMethod = infoMethod;
    this.activity = activity;
    this.ids = ids;
  }
  
  @Override
  public void onClick(View view)
  {
    // ids needs at least three entries, and ids[2] is sent as a decimal string, so 42 becomes
    // "42".
    this.activity.startActivityForResult(new Intent(this.activity, EditTravelItemActivity.class).putExtra("from", 6).putExtra("uid", new StringBuilder(String.valueOf(this.ids[2])).toString()), 11);
  }
}
