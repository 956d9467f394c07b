/*
 * One review with its author, its text and the meeting it belongs to. It is serializable together
 * with its nested meeting record.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条点评，meetinfo为点评所关联的约见
 */
@SuppressWarnings("serial")
public class DianpinContent implements Serializable {

	private String id;
	private int uid;
	private String name;
	private String post;
	private String text;
	/**
	 * A public field read directly, unlike the other fields, which are private with getters.
	 */
	public MeetInfo meetinfo;

	public String getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getPost() {
		return post;
	}

	public String getText() {
		return text;
	}

	/**
	 * 约见信息，meetDates为各时间段的起止时间
	 */
	public static class MeetInfo implements Serializable {
		public String tid;
		public String title;
		public String address;
		public String cover;
		public int datetype;
		public ArrayList<ArrayList<Long>> meetDates;
	}
}
