/*
 * One application to join an event, holding who applied, when, its review state and the form
 * answers as title and value pairs.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动报名申请，is_apply -1:已拒绝 0:待审核 1:已通过
 */
@SuppressWarnings("serial")
public class HdVerifyEventApplyBean implements Serializable {
	public String id;
	public String uid;
	public String name;
	public String time;
	public int is_apply;
	public List<TitleValue> content;

	/**
	 * 报名表中的一项
	 */
	public static class TitleValue implements Serializable {
		public String title;
		public String value;
	}
}
