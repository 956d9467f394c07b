/*
 * Holds a notification reply: request identifiers, a success flag and error, a banner with its
 * width and height, and a list of action items whose params name a topic, user, keyword or circle
 * and a skip target.
 */
package com.sollazo.business.bean;

import java.util.ArrayList;

/**
 * 通知的类型
 * 
 */
public class NotificationAction {

	public String uid;
	public String id;
	public String action;
	public int success;
	public String banner;
	public ArrayList<ActionItem> data;
	public FirstRequest.ErrorInfo error;
	public String return_time;
	public int width;
	public int height;

	/**
	 * Printing data calls each ActionItem's toString, which in turn prints its ItemParam, so the
	 * whole tree appears in one string.
	 */
	@Override
	public String toString() {
		return "NotificationAction [uid=" + uid + ", id=" + id + ", action="
				+ action + ", success=" + success + ", banner=" + banner
				+ ", data=" + data + ", error=" + error + ", return_time="
				+ return_time + ", width=" + width + ", height=" + height + "]";
	}

	public class ActionItem {
		public String type;
		public String addtime;
		public String text;
		public String url;
		public ItemParam param;

		@Override
		public String toString() {
			return "ActionItem [type=" + type + ", addtime=" + addtime
					+ ", text=" + text + ", url=" + url + ", param=" + param
					+ "]";
		}
	}

	public class ItemParam {
		public String topicid;
		public String uid;
		public String keyword;
		public String cid;/*圈子ID*/
		public String skip; /* 0：圈子详情页，1：圈子讨论区，2：圈子动态 */

		@Override
		public String toString() {
			return "ItemParam [topicid=" + topicid + ", uid=" + uid
					+ ", keyword=" + keyword + ", cid=" + cid + ", skip="
					+ skip + "]";
		}
	}
}
