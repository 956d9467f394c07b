package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes a nearby circle by name, id and icon, with a member flag, user ids, time and total;
 * uids starts as an empty list.
 */
public class NearCircleBean implements Serializable {
	public String name;	//圈子名称
	public long cid;		//圈子id
	public String icon;	//圈子图标
	public int isMember;
	public ArrayList<Long> uids = new ArrayList<Long>();	//用户id
	public long time;
	public long total;
}
