/*
 * Read-only holder of four string values: the fans and points needed to create a badge, and the
 * user's own fans and points.
 */
package com.sollazo.business.ui.square.huizhanghouse;

/**
 * 创建徽章所需的粉丝数, 积分, 以及自己的粉丝数, 积分
 */
public class HuizhangAskFansbean {
	private String needfans;
	private String needpoints;
	private String myfans;
	private String mypoints;

	public String getNeedfans() {
		return needfans;
	}

	public String getNeedpoints() {
		return needpoints;
	}

	public String getMyfans() {
		return myfans;
	}

	public String getMypoints() {
		return mypoints;
	}
}
