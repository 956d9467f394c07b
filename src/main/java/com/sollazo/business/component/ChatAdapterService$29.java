/*
 * Click handler that opens the detail screen for one red pocket through
 * NavigationUtil.startRedPocketDetail, using the id fixed when the listener was built.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.utils.NavigationUtil;

class ChatAdapterService$29
  implements View.OnClickListener
{
  private final Context context;
  private final int redPocketId;

  ChatAdapterService$29(Context paramContext, int paramInt)
  {
    this.context = paramContext;
    this.redPocketId = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    // There is no popup or sendFlag check here, so every tap navigates.
    NavigationUtil.startRedPocketDetail(this.context, this.redPocketId);
  }
}
