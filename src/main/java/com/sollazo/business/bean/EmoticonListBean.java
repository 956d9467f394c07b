/*
 * Describes one emoticon pack, with its name, id, type, a source marker and its EmoticonData
 * entries. The constructor fills every string with "" and starts an empty list, so a fresh pack
 * has no null fields.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmoticonListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These markers are static but not final, and a new pack copies DATA_TYPE_LOCAL's value at
	 * construction into dataType.
	 */
	public static int DATA_TYPE_LOCAL = 1;
	public static int DATA_TYPE_CUSTOM = 2;
	public static int DATA_TYPE_EMOTICON = 3;
	/**
	 * 数据来源，用来判断是否使用了本地表情数据
	 */
	public int dataType = DATA_TYPE_LOCAL;
	/**
	 * 表情包名
	 */
	public String packname;
	/**
	 * 表情包ID
	 */
	public String packid;
	/**
	 * 表情包类型
	 */
	public String packtype;
	/**
	 * 表情包内容列表
	 */
	public List<EmoticonData> data;

	public EmoticonListBean() {
		data = new ArrayList<EmoticonListBean.EmoticonData>();
		packname = packid = packtype = "";
	}

	public static class EmoticonData implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String url;
		public String name;
		public String create_time;
		/**
		 * Back-reference to the pack that created the entry; it is fixed at construction and never
		 * reassigned.
		 */
		final EmoticonListBean owner;
		public EmoticonData(EmoticonListBean owner){
			this.owner = owner;
			this.id = this.url = this.name = this.create_time = "";
		}
	}

	/**
	 * Delegates to StringUtils.objectToString, so the output depends on that helper, not on fields
	 * listed here.
	 */
	@Override
	public String toString() {
		return StringUtils.objectToString(this);
	
	}

}
