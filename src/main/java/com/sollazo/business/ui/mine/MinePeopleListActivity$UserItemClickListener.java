/*
 * Opens a user's card when a list row is tapped. It reads the GaoUsersItem at the tapped position
 * from the list's own adapter, then passes its uid as a string together with the activity's
 * listType to UIHelper.openSuperCardFrom.
 */
package com.sollazo.business.ui.mine;

import android.view.View;
import android.widget.AdapterView;

import com.sollazo.business.bean.GaoUsersBean;
import com.sollazo.business.common.UIHelper;

class MinePeopleListActivity$UserItemClickListener implements AdapterView.OnItemClickListener {
	final MinePeopleListActivity activity;

	MinePeopleListActivity$UserItemClickListener(MinePeopleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GaoUsersBean.GaoUsersItem item = (GaoUsersBean.GaoUsersItem) parent
				.getAdapter().getItem(position);
		// Joining the uid with an empty string turns it into a String. The listType is 11, 43 or
		// 65 for tags 2, 6 and 7, and 0 for every other tag.
		UIHelper.openSuperCardFrom(this.activity, item.uid + "",
				this.activity.listType);
	}
}
