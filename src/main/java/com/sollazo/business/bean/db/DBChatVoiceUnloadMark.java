/*
 * Describes one row of the T_CHATVOICEUNLOADMARK table as plain getters and setters with no logic.
 * It tracks a chat item (chatid, tablename, jsontext, duri, type, ugid, state) for an owner. rowId
 * carries the @Id column mapping.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "T_CHATVOICEUNLOADMARK")
public class DBChatVoiceUnloadMark implements Serializable {
	@Id(columnName = "rowId")
	private Integer rowId;
	private String chatid;
	private String tablename;
	private String jsontext;
	private String duri;
	private String type;
	private String ugid;
	private String state;
	private String uniqueId;
	private String ownerId;
	/**
	 * time starts at 0, while fromTime and every other field start null, so code that unboxes
	 * fromTime must check for null first.
	 */
	private Long time = 0l;
	private Long fromTime;

	public String getChatid() {
		return chatid;
	}

	public String getDuri() {
		return duri;
	}

	public Long getFromTime() {
		return fromTime;
	}

	public String getJsontext() {
		return jsontext;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getState() {
		return state;
	}

	public String getTablename() {
		return tablename;
	}

	public Long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getUgid() {
		return ugid;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public void setDuri(String duri) {
		this.duri = duri;
	}

	public void setFromTime(Long fromTime) {
		this.fromTime = fromTime;
	}

	public void setJsontext(String jsontext) {
		this.jsontext = jsontext;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUgid(String ugid) {
		this.ugid = ugid;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

}
