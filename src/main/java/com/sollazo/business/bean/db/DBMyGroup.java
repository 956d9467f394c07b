/*
 * Holds one row of T_MYGROUP, keyed by the rowId column, with ocid marked @Unqiue. Apart from
 * toString and the updatetime default, the class is getters and setters over private fields. tag
 * and num have no accessors in this class.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

@Table(name = "T_MYGROUP")
public class DBMyGroup implements Serializable {
	@Id(columnName = "rowId")
	private Integer rowId;
	private String ownerId;
	private String gid;
	private String time;
	@Unqiue
	private String ocid;
	private String tag;
	private String source;
	private String role;
	private String name;
	private String num;
	private String headimg;
	/**
	 * Starts at 0L rather than null, so getUpdatetime on a fresh object returns 0 until a real
	 * action time is set. time, by contrast, is a String with no default.
	 */
	private Long updatetime = 0L;// 最新的动作时间

	
	public String getGid() {
		return gid;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getName() {
		return name;
	}

	public String getOcid() {
		return ocid;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getRole() {
		return role;
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getSource() {
		return source;
	}
	
	public String getTime() {
		return time;
	}

	public Long getUpdatetime() {
		return updatetime;
	}

	
	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setOcid(String ocid) {
		this.ocid = ocid;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUpdatetime(Long updatetime) {
		this.updatetime = updatetime;
	}
	
	/**
	 * The text comes from StringUtils.objectToString applied to the whole object.
	 */
	@Override
	public String toString() {
		return StringUtils.objectToString(this);
	}
}
