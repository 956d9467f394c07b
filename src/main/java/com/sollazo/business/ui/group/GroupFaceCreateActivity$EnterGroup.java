package com.sollazo.business.ui.group;

import java.io.Serializable;

/**
 * JSON of the enterGroup response. gid and name go to the chat screen only when success is 1.
 */
public class GroupFaceCreateActivity$EnterGroup implements Serializable {

	public int success;
	public int gid;
	public String name;
	public String logo;
	public int uid;

	final GroupFaceCreateActivity activity;

	public GroupFaceCreateActivity$EnterGroup(GroupFaceCreateActivity activity) {
		this.activity = activity;
	}
}
