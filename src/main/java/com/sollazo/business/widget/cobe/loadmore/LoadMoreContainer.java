package com.sollazo.business.widget.cobe.loadmore;

import com.sollazo.business.widget.cobe.CodePullHandler;

public interface LoadMoreContainer {

	void useDefaultFooter();

	void setLoadMoreHandler(CodePullHandler handler);

	boolean isLoading();

	/** Ends a load: emptyResult when the page had nothing, hasMore when another page may follow. */
	void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
