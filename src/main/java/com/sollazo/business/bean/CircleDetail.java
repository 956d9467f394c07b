/*
 * Holds one circle member as public fields and is stored in a local table through the annotated
 * row id. Most fields are strings; role and remind are numbers.
 */
package com.sollazo.business.bean;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;

/**
 * 圈子成员，也存于成员表
 */
public class CircleDetail {
	/**
	 * Primary key column for the local table, named rowId.
	 */
	@Id(columnName = "rowId")
	private Integer rowId;
	public String uid;
	public String nickname;
	public String name;
	public String pyname;
	public String company;
	public String post;
	public String flag;
	public String status;
	public String addtime;
	public String time;
	public String relation;
	public String mobile;
	/**
	 * 角色（0:普通用户，1：创始人，2：管理员，负数：已退出）
	 */
	public int role;
	/**
	 * Nullable, unlike role.
	 */
	public Integer remind;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * The Integer is unboxed into the int field, so null must not be passed.
	 */
	public void setRole(Integer role) {
		this.role = role;
	}

	public void setRemind(Integer remind) {
		this.remind = remind;
	}
}
