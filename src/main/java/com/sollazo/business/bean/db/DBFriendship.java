/*
 * Describes one row of the T_FRIENDSRELATIONS table: a contact in ownerId's friend list with
 * profile details, string-coded flags such as contact, flag and starflag, and ouid marked @Unqiue.
 * Gson maps noteName to the JSON key "notename". DBInvitePeople.getDBFriendship builds instances
 * of this class by copying some of its own fields. toString delegates to
 * StringUtils.objectToString.
 */
package com.sollazo.business.bean.db;

import com.google.gson.annotations.SerializedName;
import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

@Table(name = "T_FRIENDSRELATIONS")
/**
 * 好友列表数据库实体
 */
public class DBFriendship implements Serializable {

	@Id(columnName = "rowId")
	private Integer rowId;

	private String name;// 姓名
	private String attention;// 平均候重（候重总和/数量/100）
	private String company;// 公司
	private String post;// 职务
	private String contact;// 联系方式 Y N
	private String time;// 创建时间
	private String status;// 状态
	@Unqiue
	private String ouid;
	private String sequence;// 分组唯一标记
	private String pyname;// 字母表
	/**
	 * Gson reads and writes this field under "notename" instead of the field name.
	 */
	@SerializedName("notename")
	private String noteName;// 备注名

	private String mobile;// 手机号

	private String area;// 地区

	private String ownerId;// 谁的列表

	private String flag;// 标记Y N 是否限制

	private String uid;// 用户id

	/**
	 * The only field with a non-null default (0). The other fields start null.
	 */
	private Long updatetime = 0l;

	//标记用户是否加星 1为加星 0为未加星
	private String starflag;

	public String getArea() {
		return area;
	}

	public String getAttention() {
		return attention;
	}

	public String getCompany() {
		return company;
	}

	public String getContact() {
		return contact;
	}

	public String getFlag() {
		return flag;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getNoteName() {
		return noteName;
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

	public String getPyname() {
		return pyname;
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getSequence() {
		return sequence;
	}

	public String getStarflag() {
		return starflag;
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

	

	public Long getUpdatetime() {
		return updatetime;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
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

	public void setPyname(String pyname) {
		this.pyname = pyname;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	/**
	 * The setter is named setStarFlag while the getter is getStarflag. Both use the starflag
	 * field.
	 */
	public void setStarFlag(String starFlag) {
		this.starflag = starFlag;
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

	

	public void setUpdatetime(Long updatetime) {
		this.updatetime = updatetime;
	}

	@Override
	public String toString() {
		// The output format comes from StringUtils.objectToString, not from a field list kept in
		// this class.
		return StringUtils.objectToString(this);
	}
}
