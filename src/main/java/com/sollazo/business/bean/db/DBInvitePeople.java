/*
 * Describes one row of the T_INVITEPEOPLES table: a person invited into ownerId's network, who
 * invited them (uper), the level they were added at, and a status code. ouid is marked @Unqiue.
 * getDBFriendship converts an invite into a DBFriendship by copying the fields the two classes
 * share. toString delegates to StringUtils.objectToString.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

@Table(name = "T_INVITEPEOPLES")
public class DBInvitePeople implements Serializable {

	@Id(columnName = "rowId")
	private Integer rowId;

	@Unqiue
	private String ouid;

	private String name;// 姓名
	private String attention;// 平均候重（候重总和/数量/100）
	private String company;// 公司
	private String post;// 职务
	private String level;// 所在人脉层级（添加到第几层）
	private String uper;// 谁邀请的
	private String status;// 关系建立状态 0等待 1已添加 2已删除

	private String uid;// 用户id
	private String ownerId;// 谁的邀请
	private Long time;

	public String getAttention() {
		return attention;
	}

	public String getCompany() {
		return company;
	}

	/**
	 * Copies eight fields (ownerId, uid, name, status, time, attention, company, post). The result
	 * keeps its own defaults for everything else, including ouid, rowId, noteName and updatetime.
	 */
	public DBFriendship getDBFriendship() {
		DBFriendship df = new DBFriendship();
		df.setOwnerId(this.ownerId);
		df.setUid(this.uid);
		df.setName(this.name);
		// Copied unchanged, so the friendship carries the invite's status code.
		df.setStatus(this.status);
		// DBFriendship stores time as a String. Example: 1385626335L becomes "1385626335", and a
		// null time becomes the text "null" through String.valueOf.
		df.setTime(String.valueOf(this.time));
		df.setAttention(this.attention);
		df.setCompany(this.company);
		df.setPost(this.post);
		return df;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getOuid() {
		return ouid;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getPost() {
		return post;
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getStatus() {
		return status;
	}

	public Long getTime() {
		return time;
	}

	public String getUid() {
		return uid;
	}

	public String getUper() {
		return uper;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOuid(String ouid) {
		this.ouid = ouid;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUper(String uper) {
		this.uper = uper;
	}

	@Override
	public String toString() {
		// The output format comes from StringUtils.objectToString.
		return StringUtils.objectToString(this);
	}

}
