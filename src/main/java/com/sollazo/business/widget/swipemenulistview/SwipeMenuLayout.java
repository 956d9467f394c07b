package com.sollazo.business.widget.swipemenulistview;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's row view with the menu buttons right of it.
 * Swiping the row left slides the buttons in.
 */
class SwipeMenuLayout extends FrameLayout {

	interface OnItemClickListener {
		void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
	}

	private View mContentView;
	private final LinearLayout mMenuView;
	private final SwipeMenu mMenu;
	private final Scroller mScroller;
	private int mOffset;
	private int mPosition;

	SwipeMenuLayout(View contentView, SwipeMenu menu, final OnItemClickListener listener) {
		super(menu.getContext());
		mMenu = menu;
		mScroller = new Scroller(getContext());
		mContentView = contentView;
		addView(contentView);
		mMenuView = new LinearLayout(getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(getContext());
			button.setText(item.getTitle());
			button.setGravity(item.getGravity());
			button.setTextColor(item.getTitleColor());
			if (item.getTitleSize() > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			button.setBackground(item.getBackground());
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(SwipeMenuLayout.this, mMenu, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		addView(mMenuView);
	}

	View getContentView() {
		return mContentView;
	}

	void setContentView(View contentView) {
		removeView(mContentView);
		mContentView = contentView;
		addView(contentView, 0);
	}

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	boolean isOpen() {
		return mOffset > 0;
	}

	/** Moves the row left by offset pixels (0: closed, menu width: open). */
	void swipe(int offset) {
		mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
		requestLayout();
	}

	int getOffset() {
		return mOffset;
	}

	/** Lets a parent that pages sideways (a ViewPager) leave the swipe to this row. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return direction > 0 ? mOffset < getMenuWidth() : mOffset > 0;
	}

	void smoothOpenMenu() {
		smoothTo(getMenuWidth());
	}

	void smoothCloseMenu() {
		smoothTo(0);
	}

	void closeMenu() {
		removeCallbacks(scrollStep);
		mScroller.forceFinished(true);
		swipe(0);
	}

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				swipe(mScroller.getCurrX());
				postOnAnimation(this);
			}
		}
	};

	private void smoothTo(int offset) {
		removeCallbacks(scrollStep);
		mScroller.forceFinished(true);
		mScroller.startScroll(mOffset, 0, offset - mOffset, 0, 250);
		postOnAnimation(scrollStep);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? mContentView.getMeasuredWidth() : width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		mContentView.layout(-mOffset, 0, width - mOffset, mContentView.getMeasuredHeight());
		mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), getMeasuredHeight());
	}
}
