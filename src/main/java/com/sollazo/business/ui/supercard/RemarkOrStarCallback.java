package com.sollazo.business.ui.supercard;

import android.content.Context;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;

/**
 * Remark (flag 1) or star (flag 2) callback: on success the local relation and an open card take
 * the new value.
 */
class RemarkOrStarCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod this$0;
  private final int val$flag;
  private final BaseActivity val$activity;
  private final Context val$context;
  private final String val$targetUid;
  private final String val$value;
  
  RemarkOrStarCallback(InfoMethod infoMethod, int flag, BaseActivity activity, Context context, String targetUid, String value)
  {
    this.this$0 = infoMethod;
    this.val$flag = flag;
    this.val$activity = activity;
    this.val$context = context;
    this.val$targetUid = targetUid;
    this.val$value = value;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    if ((json != null) && (json.contains("\"success\":1")))
    {
      InfoMethod.access$5000(this.this$0, this.val$context, this.val$targetUid, this.val$value, this.val$flag);
      if ((this.val$activity instanceof SuperCardActivity) && (((SuperCardActivity)this.val$activity).cardInfo != null))
      {
        SuperCardActivity card = (SuperCardActivity)this.val$activity;
        if (this.val$flag == 1) {
          card.cardInfo.notename = this.val$value;
        } else if (this.val$flag == 2) {
          card.cardInfo.star = Integer.parseInt(this.val$value) == 0 ? 1 : 0;
        }
      }
      ToastHelper.makeToastText(this.val$context, "设置成功", 0).show();
      return;
    }
    ToastHelper.makeToastText(this.val$context, "设置失败，请稍后重试", 0).show();
  }
}
