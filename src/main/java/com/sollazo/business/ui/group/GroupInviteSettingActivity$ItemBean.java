package com.sollazo.business.ui.group;

/**
 * One selectable row: its display text and the privilege value it stands for.
 */
public class GroupInviteSettingActivity$ItemBean {
	public GroupInviteSettingActivity$ItemBean(GroupInviteSettingActivity activity, String text, int value) {
		this.activity = activity;
		this.text = text;
		this.value = value;
	}

	final GroupInviteSettingActivity activity;
	
	public int value;
	public String text;
}
