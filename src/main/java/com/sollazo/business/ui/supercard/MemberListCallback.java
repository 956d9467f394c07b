package com.sollazo.business.ui.supercard;

import android.text.TextUtils;
import android.widget.Toast;

import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.ToastHelper;

/**
 * Callback for the member-list request. On success it passes the parsed list to SaveMembersTask.
 */
class MemberListCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod infoMethod;
  private final BaseActivity activity;
  private final String key;
  
  MemberListCallback(InfoMethod infoMethod, BaseActivity activity, String key)
  {
    this.infoMethod = infoMethod;
    this.activity = activity;
    this.key = key;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    // A null or empty reply fails, and so does any reply without the exact text "success":1.
    // Because the test matches text, "success": 1 with a space also fails.
    if ((TextUtils.isEmpty(json)) || (!json.contains("\"success\":1")))
    {
      ToastHelper.makeToastText(this.activity, "获取成员信息失败，请稍后重试!", Toast.LENGTH_SHORT).show();
      return;
    }
    InfoMethod.BeanResult beanResult = GsonUtils.fromJson(json, InfoMethod.BeanResult.class);
    // A reply with no mlist also fails, so SaveMembersTask can iterate mlist without a null check.
    if ((beanResult == null) || (beanResult.mlist == null))
    {
      ToastHelper.makeToastText(this.activity, "获取成员信息失败，请稍后重试!", Toast.LENGTH_SHORT).show();
      return;
    }
    ThreadPoolManager.getInstance().addTask(new SaveMembersTask(this, beanResult, this.activity, this.key));
  }
}
