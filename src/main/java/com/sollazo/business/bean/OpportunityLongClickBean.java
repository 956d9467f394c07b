/*
 * One row of the random picks shown on long press. Which of its many fields are used depends on
 * subtype, and items holds the entries nested inside the row.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 长按随机推荐中的一行，subtype决定行的样式
 */
@SuppressWarnings("serial")
public class OpportunityLongClickBean implements Serializable {
	public int subtype;
	public String uid;
	public String topicId;
	public String name;
	public String founder;
	public String company;
	public String post;
	public String title;
	public String text;
	public String intro;
	public String tip;
	public String addtime;
	public String begintime;
	public String endtime;
	public List<String> photos;
	public List<String> join_uids;
	public List<SubPerson> items;

	/**
	 * A nested entry that carries both person fields and group-like fields such as cid, logo and
	 * total.
	 */
	public static class SubPerson implements Serializable {
		public String uid;
		public String name;
		public String company;
		public String post;
		public String tip;
		public String cid;
		public String title;
		public String logo;
		public String total;
	}
}
