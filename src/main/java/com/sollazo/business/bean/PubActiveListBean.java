/*
 * One page of published events or skills. Each item is a flat record with its times as strings and
 * its pictures in one pics string.
 */
package com.sollazo.business.bean;

import java.util.List;

/**
 * 我发布的活动、技能列表，hasmore为1时还有下一页
 */
public class PubActiveListBean extends BaseDataBean {
	public List<PubActiveListItemBean> data;
	public int hasmore;

	public static class PubActiveListItemBean {
		public long id;
		public int type;
		public String uid;
		public String name;
		public String post;
		public String title;
		public String pics;
		public String address;
		public String begintime;
		public String endtime;
		public String time;
	}
}
