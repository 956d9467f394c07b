/*
 * Wraps a child view supplied by the subclass between a header text and a footer text, and hides
 * both with negative top and bottom padding equal to the header height. Touches are intercepted
 * only when the child reports it is at its start or end and the finger has moved past the touch
 * slop. The layout then scrolls itself by half the finger movement to reveal the header or footer.
 * Releasing past the header height enters refreshing, calls the listener and holds the scroll
 * until onRefreshComplete; shorter pulls spring back through a Scroller driven by computeScroll.
 */
package com.sollazo.business.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A scrolling view T with a header above and a footer below: pulling down at the top or up at
 * the end past the header's height asks the listener to refresh or to load more, until
 * onRefreshComplete. Views put in this layout go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * Set at the end of the constructor: until then addView places the three parts directly in
	 * this layout; afterwards inflated children go into the child view.
	 */
	private boolean mBuilt;
	private boolean mBeingDragged;
	private boolean mPullingDown;
	private boolean mRefreshing;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		mHeader = hint(context, "下拉刷新", pad);
		mFooter = hint(context, "上拉加载更多", pad);
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView bypasses the redirect in addView; the order gives header, weighted child,
		// footer.
		super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooter, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured unconstrained because the header has not been laid out yet; the padding below
		// needs its height.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// With a 48 px header, a top padding of -48 pushes the header above the visible area and a
		// bottom padding of -48 pushes the footer below it.
		setPadding(0, -mHeader.getMeasuredHeight(), 0, -mHeader.getMeasuredHeight());
		mBuilt = true;
	}

	private static TextView hint(Context context, String text, int pad) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// When the child is not a ViewGroup, added views fall back into this LinearLayout.
		if (mBuilt && mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
		mFooter.setText("上拉加载更多");
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int y) {
		mScroller.forceFinished(true);
		// Animates for 300 ms from the current scroll to y; forceFinished comes first so a new
		// target replaces one still running.
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			// Once this returns true, the rest of the gesture goes to onTouchEvent, so the first
			// direction past the slop sticks. E.g. with a 16 px slop, 20 px down while the child
			// is at its start begins a pull down.
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mBeingDragged = true;
				mPullingDown = true;
			} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
				mBeingDragged = true;
				mPullingDown = false;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || !mBeingDragged) {
			// While refreshing or not dragging, only ACTION_DOWN is claimed and other events are
			// refused.
			return ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		int height = mHeader.getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance: 200 px down gives scroll -100. The min/max clamp stops a
			// pull down from scrolling the content the other way.
			int scroll = Math.round((mInitialY - ev.getY()) / FRICTION);
			scroll = mPullingDown ? Math.min(0, scroll) : Math.max(0, scroll);
			scrollTo(0, scroll);
			if (mPullingDown) {
				mHeader.setText(-scroll >= height ? "松开刷新" : "下拉刷新");
			} else {
				mFooter.setText(scroll >= height ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// The header height is the threshold at both ends, e.g. with a 48 px header a scroll
			// of -60 starts a refresh; without a listener the view always springs back.
			if (Math.abs(getScrollY()) >= height && mOnRefreshListener != null) {
				mRefreshing = true;
				(mPullingDown ? mHeader : mFooter).setText("正在加载...");
				// Keeps the header or footer in view during the refresh; mRefreshing blocks new
				// drags until onRefreshComplete.
				smoothScrollTo(mPullingDown ? -height : height);
				if (mPullingDown) {
					mOnRefreshListener.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener.onPullUpToRefresh(this);
				}
			} else {
				smoothScrollTo(0);
			}
			return true;
		}
		return true;
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
