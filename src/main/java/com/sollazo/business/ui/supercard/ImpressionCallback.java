/*
 * Applies the server's answer to a toggle on one impression item. A reply containing "success":1
 * changes the item's count and status in place and then asks the card screen to rebind. Any other
 * reply, including null, changes nothing and shows nothing.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Impression callback: type 1 agrees with the impression, 0 takes the agreement back.
 */
class ImpressionCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod infoMethod;
  private final int type;
  private final SuperCardFirstResult.ImpressionList item;
  private final BaseActivity activity;
  private final int position;
  
  ImpressionCallback(InfoMethod infoMethod, int type, SuperCardFirstResult.ImpressionList item, BaseActivity activity, int position)
  {
    this.infoMethod = infoMethod;
    this.type = type;
    this.item = item;
    this.activity = activity;
    this.position = position;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    if ((json != null) && (json.contains("\"success\":1")))
    {
      if (this.type == 1)
      {
        this.item.total += 1;
        this.item.status = 1;
      }
      else
      {
        // Any type other than 1 counts as taking the agreement back. For example, type 0 on a
        // total of 5 leaves 4 with status 0.
        this.item.total -= 1;
        this.item.status = 0;
      }
      // Only a SuperCardActivity rebinds. Under any other activity the item is still changed in
      // place, but no redraw is requested here.
      if (this.activity instanceof SuperCardActivity) {
        ((SuperCardActivity)this.activity).bindImpressionData();
      }
    }
  }
}
