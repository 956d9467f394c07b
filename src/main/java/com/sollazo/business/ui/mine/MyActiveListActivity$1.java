package com.sollazo.business.ui.mine;

import android.widget.RadioGroup;

import com.sollazo.business.R;

/**
 * Maps each radio button id to tab index 0–3. The order must match the radioButtons array and the
 * pager pages.
 */
class MyActiveListActivity$1 implements RadioGroup.OnCheckedChangeListener
{
  final MyActiveListActivity activity;

  MyActiveListActivity$1(MyActiveListActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    switch (checkedId)
    {
    case R.id.tab_home:
      this.activity.selectTab(0);
      break;
    case R.id.tab_square:
      this.activity.selectTab(1);
      break;
    case R.id.tab_sos:
      this.activity.selectTab(2);
      break;
    case R.id.tab_mine:
      this.activity.selectTab(3);
    }
  }
}
