/*
 * Maps one row of table T_CHAT_EMOTICON to an object: each public field below is a column, and
 * rowId, tagged @Id, is the key. The fields are public and also have plain getters and setters, so
 * callers can use either route with the same effect.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Transient;

import java.io.Serializable;

@Table(name="T_CHAT_EMOTICON")
public class DBChatEmoticon implements Serializable{

	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * rowId is an Integer, so it stays null on a new object until it is set.
	 */
	@Id(columnName = "rowId")
	public Integer rowId;
	//拥有者id
	public String ownerId;
	//表情包类型
	public String packtype;
	//字段对应表情包表的id
	public String id;
	//表情包的名字
	public String name;
	//表情包路径
	public String url;
	//表情packid对应表情包表的packid
	public String packid;
	//表情包的描述
	public String packname;
	//创建时间
	public String create_time;


	/**
	 * create_time is kept as a String, not a number, so no parsing happens here.
	 */
	public String getCreate_time() {
		return create_time;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getPackid() {
		return packid;
	}

	public String getPackname() {
		return packname;
	}

	public String getPacktype() {
		return packtype;
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getUrl() {
		return url;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPackid(String packid) {
		this.packid = packid;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public void setPacktype(String packtype) {
		this.packtype = packtype;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
