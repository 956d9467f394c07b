package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Context;
import android.widget.TextView;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.ToastHelper;

/**
 * Like/unlike callback: mode 1 adds and mode 0 removes. Failed replies and other modes change
 * nothing.
 */
class ApprovalCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod this$0;
  private final int val$mode;
  private final TextView val$zanView;
  private final TextView val$name;
  private final int val$toCompanyId;
  private final Context val$context;
  
  ApprovalCallback(InfoMethod infoMethod, int mode, TextView zanView, TextView name, int toCompanyId, Context context)
  {
    this.this$0 = infoMethod;
    this.val$mode = mode;
    this.val$zanView = zanView;
    this.val$name = name;
    this.val$toCompanyId = toCompanyId;
    this.val$context = context;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    if ((InfoMethod.isValidString(json)) && (json.contains("\"success\":1"))) {
      if (this.val$mode == 1)
      {
        if (this.val$zanView != null)
        {
          // The count increments only when the text parses to zero or more; a negative result
          // skips the display update.
          int count = StringUtils.toInt((Object)this.val$zanView.getText().toString().trim());
          if (count >= 0)
          {
            count++;
            this.val$zanView.setText(String.valueOf(count));
            if (this.val$name != null)
            {
              // val$name shows toCompanyId + 1 and its tag becomes "1,<value>", so 4 gives text
              // "5" and tag "1,5".
              this.val$name.setText(String.valueOf(this.val$toCompanyId + 1));
              this.val$name.setTag("1," + (this.val$toCompanyId + 1));
            }
          }
        }
        ToastHelper.makeToastText(this.val$context, this.val$context.getString(R.string.operation_success), 0).show();
      }
      else if (this.val$mode == 0)
      {
        if (this.val$name != null) {
          // Only the text is set, to toCompanyId - 1. The tag and val$zanView stay unchanged.
          this.val$name.setText(String.valueOf(this.val$toCompanyId - 1));
        }
        ToastHelper.makeToastText(this.val$context, this.val$context.getString(R.string.operation_success), 0).show();
      }
    }
  }
}
