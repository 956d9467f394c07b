/*
 * Holds one row of T_NEWFRIENDS, with rowId as the @Id key; the class only stores values through
 * getters and setters.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "T_NEWFRIENDS")
public class DBNewFriends implements Serializable {

	@Id(columnName = "rowId")
	private Integer rowId;
	/**
	 * ownerId, uid, type and relation are primitive ints, so an unset one reads as 0. rowId is an
	 * Integer, so it reads as null until it is set.
	 */
	private int ownerId;//拥有者id
	private String name;
	private int uid;
	private String tips;
	private int type;
	private int relation;
	/**
	 * time is kept as a String, so any ordering or parsing is left to callers.
	 */
	private String time;

	public String getName() {
		return name;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public int getRelation() {
		return relation;
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getTime() {
		return time;
	}

	public String getTips() {
		return tips;
	}

	public int getType() {
		return type;
	}

	public int getUid() {
		return uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
