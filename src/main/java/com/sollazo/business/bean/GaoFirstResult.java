package com.sollazo.business.bean;

import java.util.List;

/**
 * 圈子通迅入口信息（高管）
 */
public class GaoFirstResult {
	
	public int success;/*1成功，0：失败*/
	public String total;/*（根据力气定）圈子人数*/
	public String maxmember;/*最大圈子数*/
	public String addtime; /* 圈子成立时间 */
	public String headimg;/*群头像, 不够四个以机遇默认头像补上*/
	public List<CircleDetail> mlist;
	/**
	 * Read cid together with type: at level 33 it holds an invitation code.
	 */
	public String cid;/*如果等级是33就是邀请码*/
	public String name;/*群名称*/
	public String desc;/*圈子描述*/
	public String uid;/*圈主id*/
	public int role;/*角色（0:普通用户，1：创始人，2：管理员）*/
	public String action;
	/**
	 * Levels arrive as strings, so compare them with text such as "31" to "34".
	 */
	public String type; /*等级(机遇圈=31,一级=32,二级=33,三级=34) */
	public int source;
	public int foucs_num;
	public int post_num;
    public String conditions;//:		加入条件
    public String remind;//:			申请提示
    public String privilege;
	public int can_upgrade_topnum;/*最大成员数是否有权限提高   0：无，1：有*/
	public int next_topnum;/*从当前等级提到下一个等级需要的玩币*/
	
	public class PrivacyStatusResult{
		public Object options;
	}
}
