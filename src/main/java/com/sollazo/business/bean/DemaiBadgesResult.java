/*
 * Holds a list of badge records, each with display data, counts, bind time, admin uids and an
 * application flag.
 */
package com.sollazo.business.bean;

import java.util.List;

public class DemaiBadgesResult {
	
	public List<BadgeInfo> data;
	
	public class BadgeInfo{
		public String icon;
		public String count;/*勋章数*/
		public String id;
		public String name;
		public String remark;
		public String time;/*绑定时间（秒）*/
		public String apply;/*勋章申请数*/
		public List<String> adminuids;/*勋章管理员uid*/
		public int flag;/*勋章申请数0为还未申请，1为已经申请*/
	}
}
