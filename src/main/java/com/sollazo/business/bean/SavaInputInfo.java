/*
 * Records one inserted span of input text by start and end offset, with the mentioned users or
 * coordinates, and orders spans by start offset.
 */
package com.sollazo.business.bean;

import java.util.List;

/**
 * 输入框中一段插入的内容（位置、提到的人）及其起止位置
 */
public class SavaInputInfo implements Comparable<SavaInputInfo> {
	public int start;
	public int end;
	public List<PubUser> users;
	public double[] lat;

	public SavaInputInfo() {
	}

	public SavaInputInfo(int start, int end, List<PubUser> users) {
		this.start = start;
		this.end = end;
		this.users = users;
	}

	public SavaInputInfo(int start, int end, List<PubUser> users, double[] lat) {
		this(start, end, users);
		this.lat = lat;
	}

	/**
	 * 按在输入框中的起始位置排序
	 */
	@Override
	public int compareTo(SavaInputInfo another) {
		// Spans with equal starts compare as 0, so a stable sort keeps them in their existing
		// order.
		return start < another.start ? -1 : (start == another.start ? 0 : 1);
	}

	public class PubUser {
		public String name;
		public String uid;

		public PubUser(String name, String uid) {
			this.name = name;
			this.uid = uid;
		}
	}
}
