/*
 * Supplies the four pages of MySaleOrderListActivity's ViewPager. Each getItem call builds a new
 * OrderListFragement whose arguments hold the page index as "type" and the activity's uid as
 * "uid".
 */
package com.sollazo.business.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class MySaleOrderListActivity$MyAdapter extends FragmentStatePagerAdapter
{
  final MySaleOrderListActivity activity;

  public MySaleOrderListActivity$MyAdapter(MySaleOrderListActivity activity, FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.activity = activity;
  }

  public Fragment getItem(int position)
  {
    Bundle bundle=new Bundle();
    Fragment fragment;
    fragment=new OrderListFragement();
    bundle.putInt("type", position);
	bundle.putString("uid",this.activity.uid);
	fragment.setArguments(bundle);
	return fragment;
  }

  public int getCount()
  {
    // Must match the four tabs and four-slot arrays in MySaleOrderListActivity.
    return 4;
  }
}
