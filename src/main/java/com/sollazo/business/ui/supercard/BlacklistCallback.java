/*
 * Handles the reply to a blacklist request. On a successful reply it updates the local attention
 * record through InfoMethod, refreshes an open SuperCardActivity and shows a toast. Any other
 * reply only shows a failure toast.
 */
package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.widget.Toast;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;

/**
 * Blacklist callback: shield type 0 adds, 1 removes. On success the local relation and an open
 * card follow the change.
 */
class BlacklistCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod infoMethod;
  private final Context context;
  private final String targetUid;
  private final int shieldType;
  private final BaseActivity activity;
  
  BlacklistCallback(InfoMethod infoMethod, Context context, String targetUid, int shieldType, BaseActivity activity)
  {
    this.infoMethod = infoMethod;
    this.context = context;
    this.targetUid = targetUid;
    this.shieldType = shieldType;
    this.activity = activity;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    // Success is detected by finding the substring "\"success\":1" in the raw JSON. A null reply
    // counts as a failure.
    if ((json != null) && (json.contains("\"success\":1")))
    {
      InfoMethod.updateAttentionFor(this.infoMethod, this.context, this.targetUid, this.shieldType);
      if ((this.activity instanceof SuperCardActivity) && (((SuperCardActivity)this.activity).cardInfo != null))
      {
        SuperCardActivity card = (SuperCardActivity)this.activity;
        // shieldType 0 sets attention to -1, and any other value sets -2. For example, a removal
        // with type 1 becomes -2.
        card.cardInfo.attention = this.shieldType == 0 ? -1 : -2;
        card.applyAttentionState(card.cardInfo.attention);
      }
      ToastHelper.makeToastText(this.context, this.shieldType == 0 ? "已加入黑名单" : "已移出黑名单", Toast.LENGTH_SHORT).show();
      return;
    }
    // A null or unsuccessful reply changes no state.
    ToastHelper.makeToastText(this.context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
  }
}
