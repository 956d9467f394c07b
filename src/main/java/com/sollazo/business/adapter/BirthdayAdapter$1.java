package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;

import com.sollazo.business.message.MessageEntityComponent.ComBirthdayTips.BirthdayTip;
import com.sollazo.business.common.UIHelper;

/**
 * Opens the super card for the tip's uid, passed as its string form.
 */
class BirthdayAdapter$1
  implements View.OnClickListener
{
  private final Context context;
  private final BirthdayTip tip;

  BirthdayAdapter$1(Context context, BirthdayTip tip)
  {
    this.context = context;
    this.tip = tip;
  }

  public void onClick(View view)
  {
    UIHelper.openSuperCard(this.context, String.valueOf(this.tip.getUid()));
  }
}
