/*
 * Handles the reply to an approval request and acts only when the reply passes
 * InfoMethod.isValidString and contains "success":1. Mode 1 raises the count shown in zanView by
 * one and sets name from toCompanyId. Mode 0 only sets name's text. Both modes show a success
 * toast, while other modes and failed replies change nothing.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.ToastHelper;

class ApprovalCallback
  implements BaseActivity.DataCallback<String>
{
  final InfoMethod infoMethod;
  private final int mode;
  private final TextView zanView;
  private final TextView name;
  private final int toCompanyId;
  private final Context context;
  
  ApprovalCallback(InfoMethod infoMethod, int mode, TextView zanView, TextView name, int toCompanyId, Context context)
  {
    this.infoMethod = infoMethod;
    this.mode = mode;
    this.zanView = zanView;
    this.name = name;
    this.toCompanyId = toCompanyId;
    this.context = context;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    // The substring test runs only after InfoMethod.isValidString accepts json.
    if ((InfoMethod.isValidString(json)) && (json.contains("\"success\":1"))) {
      if (this.mode == 1)
      {
        if (this.zanView != null)
        {
          int count = StringUtils.toInt((Object)this.zanView.getText().toString().trim());
          // When the parsed count is negative, zanView and name are left alone but the toast still
          // shows; when it is not, a shown 3 becomes 4.
          if (count >= 0)
          {
            count++;
            this.zanView.setText(String.valueOf(count));
            if (this.name != null)
            {
              // name shows toCompanyId + 1 and its tag becomes "1,<value>", so 4 gives text
              // "5" and tag "1,5".
              this.name.setText(String.valueOf(this.toCompanyId + 1));
              this.name.setTag("1," + (this.toCompanyId + 1));
            }
          }
        }
        ToastHelper.makeToastText(this.context, this.context.getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
      }
      else if (this.mode == 0)
      {
        if (this.name != null) {
          // Only the text is set, to toCompanyId - 1. The tag and zanView stay unchanged.
          this.name.setText(String.valueOf(this.toCompanyId - 1));
        }
        ToastHelper.makeToastText(this.context, this.context.getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
      }
    }
  }
}
