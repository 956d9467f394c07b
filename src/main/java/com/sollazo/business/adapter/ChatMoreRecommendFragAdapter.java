/*
 * Supplies a view pager with a fixed pair of fragments created in the constructor.
 * FragmentPagerAdapter keeps added fragments in the activity's fragment manager, so getItem is
 * asked only for a page the manager does not already hold.
 */
package com.sollazo.business.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sollazo.business.ui.messages.ChatMoreRecommendDmContactFragement;
import com.sollazo.business.ui.messages.MobileContactsFragement;

import java.util.ArrayList;

public class ChatMoreRecommendFragAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	public int getCount() {
		return this.fragments.size();
	}

	public Fragment getItem(int pos) {
		return this.fragments.get(pos);
	}

	/**
	 * Returns PagerAdapter's default POSITION_UNCHANGED, so the existing pages stay in place after
	 * notifyDataSetChanged.
	 */
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * Two pages: contacts in the app, then phone contacts.
	 */
	public ChatMoreRecommendFragAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.fragments = new ArrayList<Fragment>();
		this.fragments.add(new ChatMoreRecommendDmContactFragement());
		this.fragments.add(new MobileContactsFragement());
	}

}
