package com.sollazo.business.ui.group;

import java.io.Serializable;

/**
 * One nearby user. id builds the avatar URL and name is the label.
 */
public class GroupFaceCreateActivity$ResultDataBean implements Serializable {

	public String name;
	public String id;

	final GroupFaceCreateActivity activity;

	public GroupFaceCreateActivity$ResultDataBean(GroupFaceCreateActivity activity) {
		this.activity = activity;
	}
}
