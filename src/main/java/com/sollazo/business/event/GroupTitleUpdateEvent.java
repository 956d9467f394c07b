/*
 * Event carrying a new group title as a public, changeable string.
 */
package com.sollazo.business.event;

public class GroupTitleUpdateEvent {
	public String title;

	public GroupTitleUpdateEvent(String title) {
		super();
		this.title = title;
	}
	
}
