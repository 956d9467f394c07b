/*
 * Holds a circle listing reply: a success flag and description, then grouped items, each with its
 * own total and a list of child circles.
 */
package com.sollazo.business.bean;

import java.util.List;

public class CircleFirstList{
	public int success;
	public String desc;
	public List<ItemList> list;
	
	public class ItemList{
		public String text;
		public int type;
		public int total;
		public List<BranchCircle> child;
		public class BranchCircle{
			public String cid;
			public String name;
			public String headimg;
			public String num;
			public String tag;
			public int role;
		}
	}
}
