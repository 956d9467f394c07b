/*
 * Calls the listener's onLoadMore when a scroll made by the user settles with the last item on
 * screen. Each constructor registers the grid as its own scroll listener, so a later
 * setOnScrollListener call replaces it. mScrolledByUser tells an idle state that follows real
 * movement apart from one reported without any scroll, and onRefresh is never called here.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/** GridView that asks its listener for more rows when the user scrolls to its end. */
public class XGridView extends GridView implements AbsListView.OnScrollListener {

	private XListView.IXListViewListener mListener;
	private boolean mScrolledByUser;

	public XGridView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public XGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public XGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setXListViewListener(XListView.IXListViewListener l) {
		mListener = l;
	}

	/** No more pages: scrolling to the end asks for nothing. */
	public void removeXListner() {
		mListener = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			mScrolledByUser = true;
		} else if (mScrolledByUser) {
			mScrolledByUser = false;
			// getCount counts every item, so with 12 items a load fires only when position 11 is
			// on screen.
			if (mListener != null && getLastVisiblePosition() == getCount() - 1) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
