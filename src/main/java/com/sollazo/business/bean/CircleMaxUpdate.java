/*
 * Holds a member-limit upgrade reply: current points, upgrade permission, and rules pairing each
 * limit with its point cost.
 */
package com.sollazo.business.bean;

import java.util.List;

/**
 * 
 * 一级、二级、三级圈子最大成员数提升
 */
public class CircleMaxUpdate{
	
	public int mypoints;/*uid现有的圈币*/
	public int success;
	public int reason;/*有可能返回的是数字，也有可能返回的是文本，缺少一侧所以不处理*/
	public List<Integer> reasons;
	public int can_upgrade_topnum;
	public List<UpdateRules> rules;
	
	public class UpdateRules{
		public int topnum;
		public int points;
	}
}
