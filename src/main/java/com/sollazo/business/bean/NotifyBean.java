/*
 * One activity notification, also saved in a local table keyed by rowId. Its content has no plain
 * setter; setContent builds it from name and text.
 */
package com.sollazo.business.bean;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;

import java.io.Serializable;

/**
 * 一条动态通知，也存于本地通知表
 */
@SuppressWarnings("serial")
public class NotifyBean implements Serializable {
	@Id(columnName = "rowId")
	private Integer rowId;
	private int type;
	private String name;
	private String text;
	private String content;
	private String link;
	private String targetId;
	private long targetUid;
	private String time;
	private long time_long;

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 通知内容：发起人加通知文字
	 */
	public void setContent() {
		// Call this after name and text are filled. A null part counts as empty, so name "A" and
		// text " liked" give "A liked", and two nulls give an empty string.
		this.content = (name == null ? "" : name) + (text == null ? "" : text);
	}

	public String getLink() {
		return link;
	}

	public String getTargetId() {
		return targetId;
	}

	public long getTargetUid() {
		return targetUid;
	}

	public String getTime() {
		return time;
	}

	public long getTime_long() {
		return time_long;
	}

	public void setTime_long(long time_long) {
		this.time_long = time_long;
	}
}
