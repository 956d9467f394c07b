package com.sollazo.business.ui.supercard;

import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Impression callback: type 1 agrees with the impression, 0 takes the agreement back.
 */
class ImpressionCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod this$0;
  private final int val$type;
  private final SuperCardFirstResult.ImpressionList val$item;
  private final BaseActivity val$activity;
  private final int val$position;
  
  ImpressionCallback(InfoMethod infoMethod, int type, SuperCardFirstResult.ImpressionList item, BaseActivity activity, int position)
  {
    this.this$0 = infoMethod;
    this.val$type = type;
    this.val$item = item;
    this.val$activity = activity;
    this.val$position = position;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    if ((json != null) && (json.contains("\"success\":1")))
    {
      if (this.val$type == 1)
      {
        this.val$item.total += 1;
        this.val$item.status = 1;
      }
      else
      {
        this.val$item.total -= 1;
        this.val$item.status = 0;
      }
      if (this.val$activity instanceof SuperCardActivity) {
        ((SuperCardActivity)this.val$activity).bindImpressionData();
      }
    }
  }
}
