package com.sollazo.business.ui.supercard;

import android.content.Context;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;

/**
 * Blacklist callback: shield type 0 adds, 1 removes. On success the local relation and an open
 * card follow the change.
 */
class BlacklistCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod this$0;
  private final Context val$context;
  private final String val$targetUid;
  private final int val$shieldType;
  private final BaseActivity val$activity;
  
  BlacklistCallback(InfoMethod infoMethod, Context context, String targetUid, int shieldType, BaseActivity activity)
  {
    this.this$0 = infoMethod;
    this.val$context = context;
    this.val$targetUid = targetUid;
    this.val$shieldType = shieldType;
    this.val$activity = activity;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    if ((json != null) && (json.contains("\"success\":1")))
    {
      InfoMethod.access$4500(this.this$0, this.val$context, this.val$targetUid, this.val$shieldType);
      if ((this.val$activity instanceof SuperCardActivity) && (((SuperCardActivity)this.val$activity).cardInfo != null))
      {
        SuperCardActivity card = (SuperCardActivity)this.val$activity;
        card.cardInfo.attention = this.val$shieldType == 0 ? -1 : -2;
        card.applyAttentionState(card.cardInfo.attention);
      }
      ToastHelper.makeToastText(this.val$context, this.val$shieldType == 0 ? "已加入黑名单" : "已移出黑名单", 0).show();
      return;
    }
    ToastHelper.makeToastText(this.val$context, "操作失败，请稍后重试", 0).show();
  }
}
