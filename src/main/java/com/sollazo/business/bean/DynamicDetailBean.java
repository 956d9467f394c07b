/*
 * One comment, like or repost on a post, with the acting user, the text and a time kept as a long.
 * The id and repost_uid fields are read-only; the rest also have setters.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

/**
 * 动态的一条评论、赞或转发
 */
@SuppressWarnings("serial")
public class DynamicDetailBean implements Serializable {

	private String id;
	private int uid;
	private int repost_uid;
	private String name;
	private String text;
	private long time;

	public String getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRepost_uid() {
		return repost_uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
