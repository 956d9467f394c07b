/*
 * Feeds an endlessly scrolling banner pager: positions wrap onto the banner list, and each page is
 * a new FirstImg fragment given its page index, the height and the whole list as JSON.
 * notifyDataSetChanged arms a counter so that getItemPosition reports POSITION_NONE.
 * instantiateItem replaces the fragment the base class supplies with a newly built one under the
 * same tag, so pages show the current banners after a refresh.
 */
package com.sollazo.business.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.sollazo.business.bean.SearchFriends.SearchBanner;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.FirstImg;

import java.util.ArrayList;
import java.util.List;

/**
 *@description:banner适配器
 */
public class MySearchPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private int bannerHeight;
	private List<SearchBanner> banners = new ArrayList<SearchBanner>();

	public MySearchPagerAdapter(FragmentManager fm, List<SearchBanner> banners) {
		super(fm);
		this.fragmentManager = fm;
		this.banners = banners;
	}

	public MySearchPagerAdapter(FragmentManager fm, List<SearchBanner> banners,
			int height) {
		super(fm);
		this.fragmentManager = fm;
		this.banners = banners;
		this.bannerHeight = height;
	}

	/**
	 * Clears and refills the list held since construction, which is the same object the caller
	 * passed in.
	 */
	public void setBanners(List<SearchBanner> banners) {
		this.banners.clear();
		this.banners.addAll(banners);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports an effectively endless count so the banner can keep scrolling. getItem folds
		// each position back onto the real banners; with none there are no pages.
		return banners == null || banners.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * 获取fragment item
	 */
	@Override
	public Fragment getItem(int position) {
		// Wraps the large position onto a real banner: with 3 banners, position 7 shows page 1.
		int showPosition = position % banners.size();

		Fragment fragment = new FirstImg();
		Bundle bundle = new Bundle();
		bundle.putInt("page", showPosition);
		bundle.putInt("height", bannerHeight);
		bundle.putString("banner", GsonUtils.toJson(banners));
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 *刷新数据
	 */
	private int pendingRefreshCount = 0;

	/**
	 * After a refresh, pendingRefreshCount is Integer.MAX_VALUE when there are banners and 0 when
	 * there are none; each call uses up one POSITION_NONE until it reaches zero.
	 */
	@Override
	public int getItemPosition(Object object) {
		if (pendingRefreshCount > 0) {
			pendingRefreshCount--;
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	/**
	 *instantiate一个item
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment item = null;

		try {
			final Fragment fragment = (Fragment) super.instantiateItem(
					container, position);
			final String tag = fragment.getTag();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.remove(fragment);

			item = getItem(position);
			ft.add(container.getId(), item, tag);
			ft.attach(item);
			// Allows the commit even after the host state has been saved; any exception in this
			// block makes the method return null.
			ft.commitAllowingStateLoss();

		} catch (Exception e) {
			item = null;
		}
		return item;
	}

	@Override
	public void notifyDataSetChanged() {
		// Has to run before the base refresh, which calls getItemPosition for the existing pages.
		pendingRefreshCount = getCount();
		super.notifyDataSetChanged();
	}

}
