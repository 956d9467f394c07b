/*
 * Pager adapter over a fixed list of prebuilt views. Each page adds its view to the container and
 * removes it when destroyed.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页：每页一个已加载的 View
 */
public class GuideViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public GuideViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison
		// matches a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed but stays in the list, so the same page can be added again later.
		container.removeView(views.get(position));
	}
}
