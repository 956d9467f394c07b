/*
 * Holds one group-sent message with the core fields DBChat has (msgId, type, data, uid, name,
 * time, sendFlag) plus a groupSendInfo string. rowId carries the @Id column mapping. Unlike the
 * other entity classes here, it has no @Table annotation, does not implement Serializable, and has
 * no JSON or toString logic.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;

public class DBGroupSendChat {
	@Id(columnName = "rowId")
	private Integer rowId;
	private String msgId;
	private String type;// pic text
	private String data;// 数据
	private String uid;// owner
	private String name;
	/**
	 * Defaults to null, unlike DBChat's 0. sendFlag (0) and groupSendInfo ("") are the only fields
	 * that start non-null.
	 */
	private Long time;
	private Integer sendFlag = 0;
	private String groupSendInfo = "";

	public String getData() {
		return data;
	}

	public String getGroupSendInfo() {
		return groupSendInfo;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getName() {
		return name;
	}

	public Integer getRowId() {
		return rowId;
	}

	public Integer getSendFlag() {
		return sendFlag;
	}

	public Long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setGroupSendInfo(String groupSendInfo) {
		this.groupSendInfo = groupSendInfo;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setSendFlag(Integer sendFlag) {
		this.sendFlag = sendFlag;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
