/*
 * Describes one row of the BIRTHDAY_REMIND table: the person (uid, ouid, nickname, company, post),
 * the owner whose list it belongs to (ownerId), and the birthday as month and day. getDayInYear
 * recomputes the day of the year from month and day through StringUtils.dayInYear on every call.
 * It does not read the stored dayInYear field. The month, day and ownerId setters take Integer and
 * unbox into int fields.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Transient;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

@Table(name = "BIRTHDAY_REMIND")
public class DBBirthdayTip implements Serializable {

	@Id(columnName = "rowId")
	private Integer rowId = 0;
	private String uniqueId = "";
	private String dataType = "";// birthday,
	private String post = "";// 副总,
	private String company = "";
	private String nickname = "";
	private String status = "";// 0,
	private String relation = "";
	private String flag = "";// N,
	private String uid;// item.uid,
	@Unqiue
	private String ouid;// ouid,
	private int ownerId;
	private int month;
	private int day;

	@Transient
	private String time;// 1385626335,
	/**
	 * Written only by setDayInYear; no getter in this class reads it back.
	 */
	private int dayInYear;

	

	public String getCompany() {
		return company;
	}

	public String getDataType() {
		return dataType;
	}

	public int getDay() {
		return day;
	}

	public int getDayInYear() {
		// Derived from month and day on each call, so it follows later setMonth/setDay calls; both
		// are 0 until they are set.
		return StringUtils.dayInYear(month, day);
	}

	public String getFlag() {
		return flag;
	}

	public int getMonth() {
		return month;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOuid() {
		return ouid;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public String getPost() {
		return post;
	}

	public String getRelation() {
		return relation;
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public String getUid() {
		return uid;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * The Integer argument is unboxed into an int field, so passing null throws
	 * NullPointerException; setMonth and setOwnerId behave the same way.
	 */
	public void setDay(Integer day) {
		this.day = day;
	}

	public void setDayInYear(int dayInYear) {
		this.dayInYear = dayInYear;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOuid(String ouid) {
		this.ouid = ouid;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;

	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	@Override
	public String toString() {
		// Leaves out ouid, time and dayInYear.
		return "DBBirthdayTip [rowId=" + rowId + ", uniqueId=" + uniqueId + ", dataType=" + dataType + ", post=" + post
				+ ", company=" + company + ", nickname=" + nickname + ", status=" + status + ", relation=" + relation
				+ ", flag=" + flag + ", uid=" + uid + ", ownerId=" + ownerId + ", month=" + month + ", day=" + day + "]";
	}

}
