/*
 * Holds a phone contact record whose field names match the keys of colsMap. A nested upload form
 * is serialized by Gson with the mobile numbers under the key mobile.
 */
package com.sollazo.business.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MobileContacts extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * Maps each column name to its value type: all String except updatetime, which is Long, and
	 * _id has no entry. The double-brace initializer makes an anonymous subclass, which is why it
	 * has its own serialVersionUID.
	 */
	public final static ConcurrentMap<String, Class> colsMap = new ConcurrentHashMap<String, Class>() {
		private static final long serialVersionUID = 1L;

		{
			put("uid", String.class);
			put("uname", String.class);
			put("status", String.class);
			put("time", String.class);
			put("type", String.class);
			put("mobile", String.class);
			put("name", String.class);
			put("updatetime", Long.class);
		}
	};
	
	public String uid;
	public String uname;
	public String type;
	public String status;
	public String time;
	public String name;
	public String mobile;
	public Long updatetime;

	public String _id;
	
	@Override
	public String toString() {
		String str="_id:"+_id+",uid:"+uid+",uname:"+uname+",status:"+status+",time:"+time+",type:"+type+",mobile:"+mobile+",name:"+name+",updatetime:"+updatetime;
		return str;
	}

	public static class MobileContactUploads implements Serializable {
		@Expose
		@SerializedName("mobile")
		public List<String> mobileList;
		@Expose
		public String uid;
		@Expose
		public String uname;
		@Expose
		public String type;
		@Expose
		public String status;
		@Expose
		public String time;
		@Expose
		public String name;
		public String version;

		public MobileContactUploads() {
			mobileList = new ArrayList<String>();
		}
	}

}
