package com.sollazo.business.ui.group;

import java.io.Serializable;
import java.util.List;

/**
 * JSON of findForGroup. data replaces the users list only when success is 1.
 */
public class GroupFaceCreateActivity$Result implements Serializable {

	public int success;
	public List<GroupFaceCreateActivity$ResultDataBean> data;

	final GroupFaceCreateActivity activity;

	public GroupFaceCreateActivity$Result(GroupFaceCreateActivity activity) {
		this.activity = activity;
	}
}
