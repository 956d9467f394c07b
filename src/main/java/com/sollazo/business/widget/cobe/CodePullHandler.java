package com.sollazo.business.widget.cobe;

import android.view.View;

import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

/** What a screen does on a pull down (refresh) and at the end of its list (load more). */
public interface CodePullHandler {

	void onLoadMore(LoadMoreContainer loadMoreContainer);

	void onRefreshBegin(PtrFrameLayout frame);

	/** Whether a pull down may start a refresh now, usually when content is at its top. */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}
