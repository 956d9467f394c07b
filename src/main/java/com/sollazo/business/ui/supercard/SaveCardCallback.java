/*
 * Handles the reply to a card save, first dismissing the activity's progress dialog when there is
 * an activity. On "success":1, mode 1 also broadcasts an info change and updates the stored login
 * user. Every mode then refreshes the card info and shows a success toast. Replies mentioning
 * editcard show a network-failure toast, and anything else, null included, shows the generic
 * failure toast.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.ToastHelper;

import java.util.List;

class SaveCardCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod infoMethod;
  private final BaseActivity activity;
  private final int mode;
  private final Context context;
  private final List list;
  
  SaveCardCallback(InfoMethod infoMethod, BaseActivity activity, int mode, Context context, List list)
  {
    this.infoMethod = infoMethod;
    this.activity = activity;
    this.mode = mode;
    this.context = context;
    this.list = list;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    if (this.activity != null) {
      this.activity.dismissProgressDialog();
    }
    if ((json != null) && (json.contains("\"success\":1")))
    {
      // Mode 1 needs list index 1 to be the name and index 2 the companies list.
      if (this.mode == 1)
      {
        Intent intent = new Intent();
        // The action is the shared change-info action plus a context-specific suffix, so receivers
        // must register that same combined string.
        intent.setAction(Constants.BroadcastType.changeInfoAction + StringUtils.getActionSuffix(this.context));
        this.context.sendBroadcast(intent);
        User user = AppContext.getInstance().getLoginInfo();
        user.setName(this.list.get(1).toString());
        // The companies entry is round-tripped through Gson JSON so that it becomes a typed
        // Companys list whatever form it has in list.
        List companies = GsonUtils.fromJson(GsonUtils.toJson(this.list.get(2)), new CompanyListType(this));
        // Only the first company sets company and post, and an empty or missing list leaves them
        // unchanged.
        if ((companies != null) && (companies.size() > 0) && (companies.get(0) != null))
        {
          user.setCompany(((SuperCardFirstResult.Companys)companies.get(0)).company);
          user.setPost(((SuperCardFirstResult.Companys)companies.get(0)).post);
        }
        // Saving runs even when no company was found, so the new name is still stored.
        AppContext.getInstance().saveLoginInfo(user);
      }
      SuperCardController.getInstance().requestCardInfo(this.activity);
      ToastHelper.makeToastText(this.context, this.context.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
      return;
    }
    if ((json != null) && (json.contains("editcard")))
    {
      ToastHelper.makeToastText(this.context, "网络不良，保存失败", Toast.LENGTH_SHORT).show();
      return;
    }
    ToastHelper.makeToastText(this.context, this.context.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
  }
}
