/*
 * Pager adapter that creates one TechnicalListFragment per tab title and passes it the title and
 * the owning activity's tabType as read when the fragment is made. While the title list is null,
 * getCount is 0.
 */
package com.sollazo.business.ui.tryst;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.sollazo.business.widget.lazyviewpager.LazyFragmentPagerAdapter;

import java.util.List;

class TabTrystListActivity$TabPagerAdapter extends LazyFragmentPagerAdapter {

    final TabTrystListActivity activity;
    List<String> tabTitles;

	public TabTrystListActivity$TabPagerAdapter(TabTrystListActivity activity, FragmentManager fm, List tabTitles) {
		super(fm);
		this.activity = activity;
		this.tabTitles = tabTitles;
	}

    protected Fragment createFragment(ViewGroup tag, int position) {
        // The pager asks only for positions 0 to getCount()-1, so the lookup stays within
        // tabTitles.
        return TechnicalListFragment.newInstance(tabTitles.get(position), activity.tabType);
    }

	@Override
	protected Object createItem(ViewGroup container, int position) {
		return createFragment(container, position);
	}

    @Override
    public int getCount() {
        return tabTitles == null ? 0 : tabTitles.size();
    }

	
}
