/*
 * Manages page fragments for a ViewPager through one FragmentTransaction that instantiateItem,
 * destroyItem and setPrimaryItem fill and finishUpdate commits. New Laziable fragments are held in
 * mLazyItems by position instead of being added. They are added under the usual tag only when
 * setPrimaryItem makes them current, and one dropped before that is just forgotten. Fragments are
 * tagged by container id and position, so one already in the FragmentManager is reattached rather
 * than recreated.
 */
package com.sollazo.business.widget.lazyviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that adds a page's fragment when the pager creates the page, except for
 * Laziable fragments: those are added only when their page becomes the current one, so pages the
 * user never opens load nothing.
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction;
	private Fragment mCurrentPrimaryItem;
	private final SparseArray<Fragment> mLazyItems = new SparseArray<Fragment>();

	public LazyFragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/** The fragment for the page at position. */
	protected abstract Object createItem(ViewGroup container, int position);

	private static String makeFragmentName(int viewId, int position) {
		return "android:switcher:" + viewId + ":" + position;
	}

	private FragmentTransaction transaction() {
		// Created on first need, so an update that changes nothing commits nothing.
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		return mCurTransaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String name = makeFragmentName(container.getId(), position);
		// Finds a fragment detached earlier by its tag, e.g. container id 5, page 2 gives
		// android:switcher:5:2.
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			transaction().attach(fragment);
		} else {
			fragment = (Fragment) createItem(container, position);
			if (fragment instanceof Laziable) {
				mLazyItems.put(position, fragment);
			} else {
				transaction().add(container.getId(), fragment, name);
			}
		}
		// Pages that are not current start with their menu and user-visible hint off; only
		// setPrimaryItem turns them on.
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A lazy fragment that was never added needs no detach; removing it means createItem runs
		// again when the page next returns.
		if (mLazyItems.get(position) == object) {
			mLazyItems.remove(position);
		} else {
			transaction().detach((Fragment) object);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (mLazyItems.get(position) == fragment) {
			mLazyItems.remove(position);
			transaction().add(container.getId(), fragment, makeFragmentName(container.getId(), position));
		}
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			fragment.setMenuVisibility(true);
			fragment.setUserVisibleHint(true);
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitNow runs the transaction before returning, so added fragments have their views
			// when the pager next matches views to objects. Allowing state loss means a commit
			// after state saving does not throw.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A lazy fragment not yet added has no view, so it matches no page view.
		return ((Fragment) object).getView() == view;
	}

	/** Marks a fragment whose page is added only when it is first shown. */
	public interface Laziable {
	}
}
