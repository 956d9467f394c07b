/*
 * Receives the reply to the "new_visitors" notice request that loadNewVisitors posts, but onResult
 * ignores the result, so nothing on screen changes.
 */
package com.sollazo.business.ui.mine;

import com.sollazo.business.ui.main.BaseActivity;

class MinePeopleListActivity$NewVisitorsCallback implements BaseActivity.DataCallback<String> {
	final MinePeopleListActivity activity;

	MinePeopleListActivity$NewVisitorsCallback(MinePeopleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result, boolean isCache) {
	}
}
