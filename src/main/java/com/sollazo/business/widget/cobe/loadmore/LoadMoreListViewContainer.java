/*
 * Sets itself as the scroll listener of the first AbsListView found in the views added to it. It
 * calls the handler's onLoadMore when scrolling stops with the end of the list in view, or when
 * the footer is tapped. mIsLoading allows one load at a time until loadMoreFinish, and mHasMore,
 * set by each finish, blocks loads once a page said nothing follows. The footer text follows these
 * states.
 */
package com.sollazo.business.widget.cobe.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.widget.cobe.CodePullHandler;

/**
 * Wraps a ListView and asks its handler for the next page when the list is scrolled to its end
 * or the footer is tapped, as long as the last page said there is more.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer, AbsListView.OnScrollListener {

	private AbsListView mListView;
	private TextView mFooterView;
	private CodePullHandler mHandler;
	private boolean mIsLoading;
	private boolean mHasMore = true;
	private boolean mLastItemVisible;

	public LoadMoreListViewContainer(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (mListView == null) {
			// Only the first list found is used; setOnScrollListener replaces any listener the
			// list already had.
			mListView = findList(child);
			if (mListView != null) {
				mListView.setOnScrollListener(this);
			}
		}
	}

	private static AbsListView findList(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	@Override
	public void useDefaultFooter() {
		// Does nothing on a second call or when the list is not a ListView, since only a ListView
		// takes footer views.
		if (mFooterView != null || !(mListView instanceof ListView)) {
			return;
		}
		mFooterView = new TextView(getContext());
		mFooterView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setText("点击加载更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tryLoadMore();
			}
		});
		((ListView) mListView).addFooterView(mFooterView, null, false);
	}

	@Override
	public void setLoadMoreHandler(CodePullHandler handler) {
		mHandler = handler;
	}

	@Override
	public boolean isLoading() {
		return mIsLoading;
	}

	@Override
	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		mIsLoading = false;
		mHasMore = hasMore;
		if (mFooterView == null) {
			return;
		}
		if (hasMore) {
			mFooterView.setText("点击加载更多");
		} else if (emptyResult && (mListView.getAdapter() == null || mListView.getCount() <= 1)) {
			mFooterView.setText("暂无数据");
		} else {
			mFooterView.setText("已经全部加载完毕");
		}
	}

	private void tryLoadMore() {
		// A load already running, a finished list or a missing handler means no new load.
		// mIsLoading stays set until loadMoreFinish.
		if (mIsLoading || !mHasMore || mHandler == null) {
			return;
		}
		mIsLoading = true;
		if (mFooterView != null) {
			mFooterView.setText("加载中...");
		}
		mHandler.onLoadMore(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading when scrolling goes idle, rather than in onScroll, makes a fling past the end
		// ask only after it stops.
		if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
			tryLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the row before the last is visible: first 10, 9 visible and total 20 give 19
		// >= 19.
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}
}
