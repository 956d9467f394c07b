/*
 * Holds the server reply after a circle is created: a success flag and a list of circle content
 * items.
 */
package com.sollazo.business.bean;

import java.util.List;

/**
 * 得买创建圈子后从服务器获取的数据
 */
public class DeMaiCircleResult {
	
	public int success;
	public List<CircleContent> list;
	
	public class CircleContent {
		public String type;/*类型（1：内容，2：广告）*/
		public int cid;/*分享内容：圈子id*/
		public String name;/*分享内容：圈子名*/
		public String headimg;/*分享内容：圈子头像（暂不显示）*/
	}
}
