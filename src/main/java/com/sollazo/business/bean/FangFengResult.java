/*
 * Parses a reply listing nearby members and circle invites. The top level carries success, a
 * request token, timing values and BeeMember entries, and FangFengCall wraps CircleCall invites
 * with a data_type. Each nested item keeps a final reference to the object that built it.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class FangFengResult{
	
	/**
	 * Container for circle invites; it keeps its parent result in owner and is not Serializable
	 * itself.
	 */
	public static class FangFengCall{
		final FangFengResult owner;
		public FangFengCall(FangFengResult owner) {
			this.owner = owner;
		}
		/**
		 * Serializable even though the enclosing classes are not.
		 */
		public static class CircleCall implements Serializable {
			/**
			 * Transient so serialization skips the parent link, which leaves owner null on a
			 * deserialized copy.
			 */
			final transient FangFengCall owner;
			public CircleCall(FangFengCall owner) {
				this.owner = owner;
			}

			/**
			 * 蜂场id 加入使用
			 */
			public int cid;

			/**
			 * 蜂场新增文字播报
			 */
			public String text;

			/**
			 * 蜂场标题
			 */
			public String title;

			/**
			 * 过期时间,加入蜂场使用，加入会传递该参数
			 */
			public int lifetime;

			/**
			 * 加入按钮的文字
			 */
			public String join_btn_text;
			/**
			 * 忽略按钮的文字
			 */
			public String ignore_btn_text;

			/**
			 * 唯一值，忽略使用，忽略传递该参数
			 */
			public String unique_id;
			public int getCid() {
				return cid;
			}
			public String getIgnore_btn_text() {
				return ignore_btn_text;
			}
			public String getJoin_btn_text() {
				return join_btn_text;
			}

			public int getLifetime() {
				return lifetime;
			}
			public String getText() {
				return text;
			}
			public String getTitle() {
				return title;
			}
			public String getUnique_id() {
				return unique_id;
			}
			public void setCid(int cid) {
				this.cid = cid;
			}
			public void setIgnore_btn_text(String ignore_btn_text) {
				this.ignore_btn_text = ignore_btn_text;
			}
			public void setJoin_btn_text(String join_btn_text) {
				this.join_btn_text = join_btn_text;
			}
			public void setLifetime(int lifetime) {
				this.lifetime = lifetime;
			}
			public void setText(String text) {
				this.text = text;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public void setUnique_id(String unique_id) {
				this.unique_id = unique_id;
			}

		}
		/**
		 * Kept as a String with no fixed set of values checked here.
		 */
		public String data_type;
		/**
		 * 蜂场数据
		 */
		public List<CircleCall> data;
		public List<CircleCall> getData() {
			return data;
		}
		public String getData_type() {
			return data_type;
		}
		public void setData(List<CircleCall> data) {
			this.data = data;
		}
		public void setData_type(String data_type) {
			this.data_type = data_type;
		}

	}
	/**
	 * One nearby member, with every field a String except attention, which is an Integer and can
	 * be null.
	 */
	public static class BeeMember{
		public String flag;
		public String distance;
		public String lat;
		public String lng;
		public String post;
		public String company;
		public String status;
		public String uid;
		public String nickname;
		public Integer attention;
		final FangFengResult owner;
		public BeeMember(FangFengResult owner){
			this.owner = owner;
		}
	}
    /**
     * 接口返回，1成功，0失败
     */
    public int success;
    
    /**
     * 接口请求唯一标识(token)
     */
    public String unqiue_id;
    /**
     * 单纯蜂集合
     */
    public List<BeeMember> mlist;

    /**
     * 采蜜成功，下次请求最小时间(时间频率，毫秒)
     */
    public int nexttime;

    /**
     * 续命时间（毫秒）
     */
    public int lifetime;
    /**
     * Declared as an int, while the other beans here use double or String for the same name.
     */
    public int return_time;

}
