/*
 * Lists user entries on top of the fields inherited from BaseDataBean; each GaoUsersItem holds
 * ids, profile text and a reference to the bean that made it.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GaoUsersBean extends BaseDataBean {
	public static class GaoUsersItem implements Serializable {
		public int id;
		public int uid;
		public String name;
		public String company;
		public String post;
		public String commonClue;
		public String time;
		final GaoUsersBean owner;
		
		public GaoUsersItem(GaoUsersBean owner) {
			this.owner = owner;
		}
	}
	
	/**
	 * Starts empty, not null, so a reply with no items still iterates safely.
	 */
	public List<GaoUsersItem> list = new ArrayList<GaoUsersBean.GaoUsersItem>();
}
