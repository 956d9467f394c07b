/*
 * Extends ListView with a stretchable header and footer. A drag at the top grows XListViewHeader's
 * visible height, and a drag at the bottom grows XListViewFooter's bottom margin. Lifting the
 * finger starts a refresh or a load if the stretch passed its threshold, and a Scroller then
 * animates each view back. onTouchEvent tracks the finger, computeScroll applies the animation,
 * and the scroll callbacks track the bottom, pin topView and start a load when a user scroll stops
 * at the end. Callers must call stopRefresh or stopLoadMore when their work ends, or no further
 * refresh or load can start.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.facebook.fresco.FrescoImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView that refreshes when pulled down at its top and loads more when pulled up or scrolled
 * to its end. Both report to an {@link IXListViewListener}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/**
	 * Bottom margin in pixels beyond which a release counts as a pull to load; it is raw pixels,
	 * not scaled by density.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by this, so a 90 px drag stretches the header or footer by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; onTouchEvent then takes the current raw Y as the
	 * start.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll which view gets the Scroller's value: the header height or the footer
	 * margin.
	 */
	private int mScrollBack;
	/**
	 * The caller's listener; the list stays registered as the real scroll listener and forwards
	 * every callback here.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private onXTouchEvent xTouchEvent;

	public XListViewHeader mHeaderView;
	public XListViewFooter mFooterView;
	public FrescoImageView coverImage;
	/** The last row is on screen. */
	public boolean isToBottom;
	/** The finger is pulling the list up past its last row. */
	public boolean isToDown;
	/** A touch on the list takes the focus (e.g. from a search box in a header). */
	public boolean mIsFocused;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	/**
	 * The footer is added only on the first setAdapter call, so later calls do not add it again.
	 */
	private boolean mIsFooterReady = false;
	private boolean mScrolledByUser = false;

	private View topView;
	private View topAnchor;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// super is used because the override of setOnScrollListener below only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer loads more just as a pull would, with the same guards.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// If setPullLoadEnable(false) was called before the footer existed in the list, the footer
		// is hidden here as it is added.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
			if (!mEnablePullLoad) {
				mFooterView.hide();
			}
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
		} else {
			// Re-enabling clears a load still marked as running, so the next pull or scroll can
			// start one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void stopRefresh() {
		// Only a running refresh is stopped; resetHeaderHeight then sees mPullRefreshing false and
		// animates the header back to its base height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void stopLoading() {
		stopRefresh();
		stopLoadMore();
	}

	/** Shows the time of the last refresh saved under key, then saves now as the new one. */
	public void setFreshTime(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("xlistview_refresh_time", Context.MODE_PRIVATE);
		// If nothing is saved under key yet, the header shows the current time.
		String now = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
		mHeaderView.setRefreshTime(sp.getString(key, now));
		sp.edit().putString(key, now).apply();
	}

	/** Opens the header and asks the listener to refresh, as a pull would. */
	public void startRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		// Jumps to the top so that the opened header is on screen.
		setSelection(0);
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		// Opens the header just far enough to show the refresh row, with no animation.
		mHeaderView.setVisibleHeight(mHeaderView.getBaseHeight() + mHeaderView.getContentHeight());
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void setToolView(View view, int height) {
		mHeaderView.setToolView(view, height);
	}

	public void setCoverWidth(int width) {
		coverImage = mHeaderView.setCover(width);
	}

	/** Shows top (a copy pinned above the list) once anchor, a view inside the list, scrolls past the top. */
	public void setTochTopListner(View top, View anchor) {
		topView = top;
		topAnchor = anchor;
		updateTopView();
	}

	public void setxTouchEvent(onXTouchEvent l) {
		xTouchEvent = l;
	}

	private void updateTopView() {
		if (topView == null || topAnchor == null) {
			return;
		}
		boolean pinned;
		if (topAnchor.isShown()) {
			int[] anchorLoc = new int[2];
			int[] listLoc = new int[2];
			topAnchor.getLocationInWindow(anchorLoc);
			getLocationInWindow(listLoc);
			// Top is pinned once the anchor's top reaches or passes the list's top in window
			// coordinates; for example, an anchor at y 180 with the list at y 200 pins it.
			pinned = anchorLoc[1] <= listLoc[1];
		} else {
			// When the anchor is not shown, top is pinned whenever the first row has scrolled off.
			pinned = getFirstVisiblePosition() > 0;
		}
		topView.setVisibility(pinned ? View.VISIBLE : View.GONE);
	}

	private void updateHeaderHeight(float delta) {
		// delta is added to the current height; setVisibleHeight clamps the sum at 0, so an upward
		// drag can close the header but never turn it inside out.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The header is ready once the pull beyond base height exceeds the content height;
			// with base 0 and content 120 px, a visible height of 121 px is ready.
			if (mHeaderView.getVisibleHeight() - mHeaderView.getBaseHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list at its first row while the header grows, so the drag stretches the header
		// instead of scrolling the list.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		int finalHeight = mHeaderView.getBaseHeight();
		if (mPullRefreshing) {
			int open = finalHeight + mHeaderView.getContentHeight();
			// While refreshing, a header at or below its open height stays where it is, and a
			// taller one shrinks back only to the open height.
			if (height <= open) {
				return;
			}
			finalHeight = open;
		} else {
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		}
		mScrollBack = SCROLL_BACK_HEADER;
		// Animates from the current height to the target over SCROLL_DURATION ms; computeScroll
		// applies each step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A negative sum is passed on, but setBottomMargin ignores it, so the margin keeps its
		// last non-negative value.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Nothing needs animating when the margin is already 0.
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Only one load runs at a time; mPullLoading stays true until stopLoadMore or
		// setPullLoadEnable(true).
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (xTouchEvent != null) {
			// The callback sees every event before normal dispatch, including events a child goes
			// on to consume.
			xTouchEvent.onXTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no ACTION_DOWN reached this method since the last gesture ended, the first event seen
		// sets the starting Y.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if (mIsFocused) {
				requestFocusFromTouch();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down since the last event.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// isToDown is true only while the last row was on screen at the last scroll callback
			// and the finger moves up.
			isToDown = isToBottom && deltaY < 0;
			// The header stretches at the top when it is already open past base height, so that an
			// upward drag can close it, or when the finger moves down.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > mHeaderView.getBaseHeight() || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped, so an upward move (negative deltaY) grows the footer
				// margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every other action, such as up or cancel, ends the gesture and settles the header
			// and footer.
			mLastY = -1;
			isToDown = false;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() - mHeaderView.getBaseHeight() > mHeaderView.getContentHeight()) {
					// The release passed the threshold, so the refresh starts here, and
					// resetHeaderHeight below then shrinks the header to its open height rather
					// than to base.
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// A release with the footer stretched more than 50 px starts a load; the margin
				// springs back to 0 either way.
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has finished, which ends the
		// postInvalidate loop.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the caller's listener; the list stays registered as its own listener through
		// super.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A user scroll that stops with the last row visible loads more, under the same guards as
		// a pull.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
			mScrolledByUser = true;
		} else if (scrollState == SCROLL_STATE_IDLE && mScrolledByUser) {
			mScrolledByUser = false;
			if (getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with 10 rows counting header and footer, first row 7 and 3 rows visible
		// gives 7 + 3 >= 10, so the bottom is reached; an empty list never counts.
		isToBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// Runs on every scroll step, so the pinned copy appears and disappears as the anchor
		// crosses the top.
		updateTopView();
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface onXTouchEvent {
		void onXTouchEvent(MotionEvent ev);
	}
}
