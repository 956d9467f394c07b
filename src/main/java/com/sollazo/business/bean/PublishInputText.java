/*
 * Carries the fields a post submits, from text and images to location, deadline and status, plus
 * an inner draft type used by the publish screen.
 */
package com.sollazo.business.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布动态提交的内容
 */
public class PublishInputText {
	public String text;
	public String title;
	public String tag;
	public ArrayList<String> pics;
	public String city;
	public String latitude;
	public String longitude;
	/**
	 * 1:位置 2:提醒的人 3:推荐的人
	 */
	public HashMap<Integer, List<String>> maps;
	public String tid;
	public String clientid;
	public String deadline;
	public String actstatus;

	/**
	 * 发布页的草稿
	 */
	public class PubBraft {
		public String subtype;
		public int subTag;
		public String text;
		public String title;
		public String tag;
		public String address;
		public String time;
		public long activetime;
		public String actstatus;
		public String deadline;
		public long baotime;
		public ArrayList<String> pics;
		public String cid;
		public String cname;
		public int priva;
		public HashMap<Integer, List<String>> maps;
		public HashMap<Integer, List<SavaInputInfo>> mapsbraf;
	}
}
