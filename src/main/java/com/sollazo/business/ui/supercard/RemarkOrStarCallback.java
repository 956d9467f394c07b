/*
 * Handles the server reply to setting a friend's remark or star mark. A success reply is written
 * through InfoMethod into the locally stored relation. It is then copied into the card screen when
 * the caller is a card screen with card info loaded, followed by a success toast. Any other reply,
 * null included, only shows a failure toast.
 */
package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.widget.Toast;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;

/**
 * Remark (flag 1) or star (flag 2) callback: on success the local relation and an open card take
 * the new value.
 */
class RemarkOrStarCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod infoMethod;
  private final int flag;
  private final BaseActivity activity;
  private final Context context;
  private final String targetUid;
  private final String value;
  
  RemarkOrStarCallback(InfoMethod infoMethod, int flag, BaseActivity activity, Context context, String targetUid, String value)
  {
    this.infoMethod = infoMethod;
    this.flag = flag;
    this.activity = activity;
    this.context = context;
    this.targetUid = targetUid;
    this.value = value;
  }
  
  @Override
  public void onResult(String json, boolean isFromCache)
  {
    if ((json != null) && (json.contains("\"success\":1")))
    {
      // The local relation is updated before any activity check, so it changes even when no card
      // screen is open.
      InfoMethod.updateFriendFlagsFor(this.infoMethod, this.context, this.targetUid, this.value, this.flag);
      // The cardInfo null check keeps a card that has not finished loading from being written to.
      if ((this.activity instanceof SuperCardActivity) && (((SuperCardActivity)this.activity).cardInfo != null))
      {
        SuperCardActivity card = (SuperCardActivity)this.activity;
        if (this.flag == 1) {
          card.cardInfo.notename = this.value;
        } else if (this.flag == 2) {
          // The stored star is the inverse of value: "0" gives star 1, and any other integer such
          // as "1" gives 0. value must parse as an integer.
          card.cardInfo.star = Integer.parseInt(this.value) == 0 ? 1 : 0;
        }
      }
      ToastHelper.makeToastText(this.context, "设置成功", Toast.LENGTH_SHORT).show();
      return;
    }
    // Reached for a null reply or for one without the exact text "success":1; no local state is
    // touched.
    ToastHelper.makeToastText(this.context, "设置失败，请稍后重试", Toast.LENGTH_SHORT).show();
  }
}
