/*
 * Handles each page of users returned by loadData. It ends the progress dialog and any
 * pull-refresh, then parses the reply into GaoUsersBean. A successful reply sets hasMore from
 * whether the page had any items, records the last item's id for tag 7, and passes the list to
 * applyListData, which appends or replaces depending on the flag given at construction. A failed
 * reply only shows a message.
 */
package com.sollazo.business.ui.mine;

import com.sollazo.business.bean.GaoUsersBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DataUtil;

import java.util.List;

class MinePeopleListActivity$UserListCallback implements BaseActivity.DataCallback<String> {
	final MinePeopleListActivity activity;
	/**
	 * True for a load-more request, so the page is appended; false for the first load or a
	 * refresh, so the list is replaced.
	 */
	private final boolean append;

	MinePeopleListActivity$UserListCallback(MinePeopleListActivity activity,
			boolean append) {
		this.activity = activity;
		this.append = append;
	}

	@Override
	public void onResult(String result, boolean isCache) {
		this.activity.dismissProgressDialog();
		if (this.activity.pullLayout.isRefreshing()) {
			this.activity.pullLayout.refreshComplete();
		}
		// This first call uses the previous hasMore, so the load-more footer is released even when
		// the reply fails to parse. The call at the end repeats it with the new value.
		this.activity.pullLayout
				.loadMoreFinish(false, this.activity.hasMore);
		{
			GaoUsersBean bean = DataUtil.parseJson(result,
					GaoUsersBean.class);
			if ((DataUtil.isSuccess(bean))
					&& (bean.list != null)) {
				List<GaoUsersBean.GaoUsersItem> list = bean.list;
				int itemPosition = list.size();
				boolean isLoadMoreItemShow = false;
				// Any non-empty page counts as "more may follow". An empty page turns load-more
				// off.
				if (itemPosition > 0) {
					isLoadMoreItemShow = true;
				}
				this.activity.hasMore = isLoadMoreItemShow;
				// the repost list pages by the id of the last item
				if ((this.activity.tag == 7)
						&& (list.size() > 0)) {
					// For example, a page of 20 items takes its id from index 19.
					this.activity.lastId = list.get(-1 + list.size()).id;
				}
				this.activity.applyListData(append, list);
				this.activity.pullLayout.loadMoreFinish(
						false, this.activity.hasMore);
			} else {
				// On a failed reply the existing list and hasMore stay as they were.
				DataUtil.showErrorOrMessage(bean, "加载失败");
			}
		}
	}
}
