/*
 * Event raised when a member list has loaded. It copies the given members into its own list, so a
 * null list gives an empty one, and hasMore is passed through.
 */
package com.sollazo.business.event;

import com.sollazo.business.bean.CircleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表加载完成后，产生事件
 */
public class MemberLoadedEvent {
	public final List<CircleDetail> members = new ArrayList<CircleDetail>();
	public final boolean hasMore;
	public MemberLoadedEvent(List<CircleDetail> members, boolean hasMore) {
		if (members != null) {
			this.members.addAll(members);
		}
		this.hasMore = hasMore;
	}
	
}
