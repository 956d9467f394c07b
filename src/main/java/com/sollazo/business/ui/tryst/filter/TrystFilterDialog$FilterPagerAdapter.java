package com.sollazo.business.ui.tryst.filter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class TrystFilterDialog$FilterPagerAdapter extends PagerAdapter {
    final TrystFilterDialog dialog;
	private int position = 0;// 页面索引

    public TrystFilterDialog$FilterPagerAdapter(TrystFilterDialog dialog){
        this.dialog=dialog;
    }


	@Override
	public int getCount() {
		// Fixed pages: category, area, time.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Pages are never removed, so the three views stay in the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		switch (position) {
            case 0:
                view = this.dialog.categoryView;
                break;
            case 1:
                view = this.dialog.areaView;
                break;
            case 2:
                view = this.dialog.timeView;
                break;

        }
        // Views stay attached, so they are added only once; adding a view that already has a
        // parent throws.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }
        return view;
    }

}
