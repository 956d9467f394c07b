/*
 * Scrollable row of tabs with an underline that follows the selected tab. init builds the tree: a
 * bottom-aligned indicator line, then a CustomHorScrollView holding a horizontal tab container.
 * setTitles rebuilds one tab per title with its index as view id, so clicks and setCurrentItem
 * both go through selectTab, which swaps selection, scrolls the tab toward the center and notifies
 * the listener. Scroll callbacks reposition the line under the tab at selectedIndex, where -1
 * means none.
 */
package com.sollazo.business.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollazo.business.R;
import com.sollazo.business.widget.CustomScrollView;

import java.util.ArrayList;
import java.util.List;

public class TabPagerIndicator extends RelativeLayout {
	private LayoutInflater inflater;
	private OnTabChangedListener tabChangedListener;
	private List<String> titles = null;
	private CustomHorScrollView scrollView = null;
	LinearLayout tabContainer = null;
	View indicatorLine = null;
	
	int selectedIndex = -1;

	public TabPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TabPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabPagerIndicator(Context context) {
		super(context);
		init();
	}
		
	private void init() {
		inflater = LayoutInflater.from(getContext());
		titles = new ArrayList<String>();
		
		indicatorLine = new View(getContext());
		indicatorLine.setBackgroundColor(getResources().getColor(R.color.ui_bluish));
		int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.ui_indicator_height);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Added before the scroll view, so the scroll view draws over it.
		addView(indicatorLine, layoutParams);
		
		scrollView = new CustomHorScrollView(getContext());
		scrollView.setHorizontalScrollBarEnabled(false);
		// Set through the package-private field; the line only moves when this listener fires.
		scrollView.scrollListener = scrollListener;
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		scrollView.addView(tabContainer, params);
	}

	/**
	 * Does nothing when the position is already selected, so the listener hears only real changes.
	 */
	final void selectTab(int position, boolean isFromTouch) {
		if (selectedIndex != position) {
			if (selectedIndex != -1) {
				TabIndicatorItem tabIndicatorItem = (TabIndicatorItem) tabContainer.getChildAt(selectedIndex);
				tabIndicatorItem.setSelected(false);
			}
			final TabIndicatorItem tabIndicatorItem = (TabIndicatorItem) tabContainer.getChildAt(position);
			tabIndicatorItem.setSelected(true);
			selectedIndex = position;
			// Widths are 0 before the first layout; centering is then skipped, but selection and
			// the callback still happen.
			if (getWidth() > 0 && tabIndicatorItem.getWidth() > 0) {
				int w = tabIndicatorItem.getWidth();
				// Puts the tab's center at the view's center: view width 400, tab at x 500 with
				// width 100 gives 500 - (200 - 50) = 350, then clamped into 0..containerWidth -
				// 400.
				int x = (int) (tabIndicatorItem.getX() - (getWidth() / 2 - w / 2));
				if (x < 0) {
					x = 0;
				}
				int maxX = tabContainer.getWidth() - getWidth();
				if (x > maxX) {
					x = maxX;
				}
				scrollView.smoothScrollTo(x, 0);
			}
			if (tabChangedListener != null) {
				tabChangedListener.onTabChanged(position, isFromTouch);
			}
		}
	}
	
	/**
	 * 添加child
	 */
	private void populateTabs() {
		TabIndicatorItem tabIndicatorItem;
		for (int i = 0; i < titles.size(); i++) {
			String title = titles.get(i);
			// Inflated without a parent; the layout's root must be a TabIndicatorItem, and its
			// params come with addView.
			tabIndicatorItem = (TabIndicatorItem) inflater.inflate(R.layout.tab_pager_indicator_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			tabContainer.addView(tabIndicatorItem, params);
			tabIndicatorItem.setTitle(title);
			// The index doubles as id and is read back as the position in tabClickListener.
			tabIndicatorItem.setId(i);
			tabIndicatorItem.setOnClickListener(tabClickListener);
		}
	}
	
	private CustomScrollView.OnScrollChanged scrollListener = new CustomScrollView.OnScrollChanged() {
		
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt, boolean clamped) {
			if (selectedIndex != -1) {
				TabIndicatorItem tabIndicatorItem = (TabIndicatorItem) tabContainer.getChildAt(selectedIndex);
				// Tab x inside the container minus the scroll offset is its on-screen x: a tab at
				// 500 scrolled by 350 puts the line at 150.
				indicatorLine.setX(tabIndicatorItem.getX() - l);
			}
		}
	};
	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = v.getId();
			selectTab(position, true);
		}
	};

	public void setCurrentItem(int position) {
		selectTab(position, false);
	}
	
	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.tabChangedListener = listener;
	}

	public void setTitles(List<String> tilts) {
		titles.clear();
		titles.addAll(tilts);
		
		tabContainer.removeAllViews();
		// Reset because the old children are gone; selectTab would otherwise deselect a stale
		// index.
		selectedIndex = -1;
		populateTabs();
	}

	public interface OnTabChangedListener {
		void onTabChanged(int position, boolean isFromTouch);
	}
}
