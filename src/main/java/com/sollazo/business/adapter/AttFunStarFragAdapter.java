/*
 * A ViewPager adapter that serves three fixed pages, in order a mobile-contacts list, an
 * attentions list and a stars list, all built once in the constructor from the hosting activity.
 * The pages live in an in-memory list that getItem indexes directly. setCount changes how many of
 * those pages the pager exposes and tells the pager to refresh.
 */
package com.sollazo.business.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.MobileContactsFragement;
import com.sollazo.business.ui.messages.MyAttentionsFragement;
import com.sollazo.business.ui.messages.MyStarsFragement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AttFunStarFragAdapter extends FragmentPagerAdapter {
	private final FragmentManager _mFragmentManager;
	private ArrayList<Fragment> _mFragments = new ArrayList<Fragment>();
	private final Set<String> tags = new HashSet<String>();
	private FragmentActivity _mActivity;
	private static final String TAG = "AttFunStarFragAdapter";

	/**
	 * Matches the three pages built in the constructor; because getItem indexes the list directly,
	 * any count above three makes the pager ask for an index the list does not hold.
	 */
	private int mCount = 3;

	public AttFunStarFragAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this._mActivity = activity;
		this._mFragmentManager = activity.getSupportFragmentManager();
		// The activity must also be a BaseActivity, or this cast throws ClassCastException during
		// construction.
		this._mFragments.add(new MobileContactsFragement((BaseActivity) _mActivity));
		this._mFragments.add(new MyAttentionsFragement(_mActivity));
		this._mFragments.add(new MyStarsFragement(_mActivity));
	}

	@Override
	public Fragment getItem(int position) {
		return _mFragments.get(position);
	}

	public void setCount(int count) {
		this.mCount = count;
		// Notifying makes the pager read getCount again, so the new page count takes effect at
		// once.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		super.destroyItem(container, position, object);
	}

}
