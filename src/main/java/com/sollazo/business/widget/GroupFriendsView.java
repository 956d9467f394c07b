package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild;

import java.util.List;

/** The "friends in this group" row of the group screen: their avatars; the count button asks for all. */
public class GroupFriendsView extends GroupManagerView {

	public GroupFriendsView(Context context) {
		super(context);
	}

	public GroupFriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMore() {
		listener.onMoreClick(false);
	}

	public void setFriends(List<GroupInfoStaticsChild> friends) {
		cellsLayout.removeAllViews();
		for (int i = 0; i < friends.size() && i < MAX_CELLS; i++) {
			cellsLayout.addView(memberCell(friends.get(i)), cellParams());
		}
	}
}
