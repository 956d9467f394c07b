/*
 * After inflation, the frame's content child is moved into a LoadMoreListViewContainer, put at the
 * same index with the child's own layout params, and that container becomes the content the frame
 * moves. setPullHandler gives one handler to both the refresh frame and the container. If there
 * was no content child, load-more does nothing.
 */
package com.sollazo.business.widget.cobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.widget.cobe.loadmore.LoadMoreListViewContainer;
import com.sollazo.business.widget.cobe.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh around a list that also loads more at its end: the layout's one child (a
 * ListView or a view holding one) is put into a load-more container, and one CodePullHandler
 * answers both.
 */
public class PtrListLayout extends PtrClassicFrameLayout {

	private LoadMoreListViewContainer loadMoreContainer;

	public PtrListLayout(Context context) {
		super(context);
	}

	public PtrListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View content = getContentView();
		if (content == null) {
			return;
		}
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		int index = indexOfChild(content);
		// The child is removed before it is added to the container, since a view can have only one
		// parent.
		removeView(content);
		loadMoreContainer = new LoadMoreListViewContainer(getContext());
		loadMoreContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(loadMoreContainer, index, lp);
		setContentView(loadMoreContainer);
		// Called after addView, because the container finds the list when the content is added to
		// it, and it adds a footer only to a ListView.
		loadMoreContainer.useDefaultFooter();
	}

	public void setPullHandler(CodePullHandler handler) {
		setPtrHandler(handler);
		if (loadMoreContainer != null) {
			loadMoreContainer.setLoadMoreHandler(handler);
		}
	}

	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		if (loadMoreContainer != null) {
			loadMoreContainer.loadMoreFinish(emptyResult, hasMore);
		}
	}
}
