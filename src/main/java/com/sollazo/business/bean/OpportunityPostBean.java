/*
 * Holds an event being published: title, pictures, place, times, sign-up rules and form, and the
 * description as an ordered list of text or picture parts.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布活动的内容，整体以JSON提交
 */
@SuppressWarnings("serial")
public class OpportunityPostBean implements Serializable {
	public String title;
	public String pics;
	public String address;
	public String begintime;
	public String endtime;
	public String applyendtime;
	public String needapply;
	public String applycheck;
	public String pernumber;
	public ArrayList<String> applyform;
	public ArrayList<KeyValuePair> content;

	/**
	 * 活动描述中的一段：文字或图片
	 */
	public static class KeyValuePair implements Serializable {
		public String text;
		public String pic;
	}
}
