package com.sollazo.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sollazo.business.bean.AllPowerfullCardBean;
import com.sollazo.business.utils.LinkUtil;

/**
 * Click on the text of a body row without icon. The bean, context and card link are fixed at bind
 * time. When both links are empty, a click does nothing.
 */
class AllPowerfullCardAdapter$4
  implements View.OnClickListener
{
  final AllPowerfullCardAdapter adapter;
  private final AllPowerfullCardBean.BodyBean bean;
  private final Context context;
  private final String fallbackLink;

  AllPowerfullCardAdapter$4(AllPowerfullCardAdapter adapter, AllPowerfullCardBean.BodyBean bean, Context context, String fallbackLink)
  {
    this.adapter = adapter;
    this.bean = bean;
    this.context = context;
    this.fallbackLink = fallbackLink;
  }

  public void onClick(View view)
  {
    // the item's own link wins, otherwise the card's link is opened
    if ((this.bean != null) && (!TextUtils.isEmpty(this.bean.link)))
      LinkUtil.openLink(this.context, this.bean.link);
    else if (!TextUtils.isEmpty(this.fallbackLink))
      LinkUtil.openLink(this.context, this.fallbackLink);
  }
}
