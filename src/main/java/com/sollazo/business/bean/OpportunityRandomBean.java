package com.sollazo.business.bean;

import com.sollazo.business.component.OpportunityRandomController;

import java.io.Serializable;
import java.util.List;

/**
 * 发现页信息
 */
public class OpportunityRandomBean implements Serializable{
	/**
	 * Each class here pins its serialVersionUID. Changing one makes previously serialized data of
	 * that class unreadable.
	 */
	public static final long serialVersionUID = -6113911373732412133L;
	public List<OpportunityForSuperCard> mSuperCard;
	public List<OpportunityForOpportunity> mOpportunity;
	public List<OpportunityForMoment> mMoment;
	public List<OpportunityForFangBee> mFangBee;
	public List<OpportunityForNearHuoDong> mNearHuoDong;
	public List<OpportunityForCircle> mCircle;
	/**
	 * Enums serialize by constant name, so renaming an OpportunityTYPE constant breaks stored
	 * instances.
	 */
	public OpportunityRandomController.OpportunityTYPE mType;
	
	/**
	 * These are non-static inner classes, so serializing one also writes its enclosing
	 * OpportunityRandomBean, and the outer instance is restored with it.
	 */
	public class OpportunityForSuperCard implements Serializable{
		public static final long serialVersionUID = -5483759994706453290L;
		public String uid;           //	String		用户id
		public String name;           //	String		用户姓名
		public String post;           //	String		职位
		public String company;           //	String		公司
		public String intro;           //	String		简介
		public List<String> photos;           //	Array		图片组
		public String sex;           //	String		性别
		public String story;           //	String		威客故事
		public String cover;           //	String		封面
		public String tip;           //	String		推介文字
	}
	
	public class OpportunityForOpportunity implements Serializable{
		
		public static final long serialVersionUID = 1240443107503112407L;
		
		public String city;         //		String		地区
		/**
		 * Counts in these classes are strings, so parse them before comparing or summing.
		 */
		public String comment_num;           //	String		评论数
		public String view_num;           //	String		查看数
		public String title;           //	String		标题
		public String address;	//活动地点
		public String endtime; //活动截止日期
		public String begintime; //活动开始日期
		public List<String> photos;           //图片uid
		public String repost_num;           //	String		转发数
		public String approval_num;           //	String		赞数
		public String topicId;           //	String		机遇id
		public String uid;           //	String		发起人uid
		public String founder;           //	String		发起人uname
		public List<String> join_uids;           //	Array		参与者uid列表（包括发起人）
		public String tip;           //	String		推介文字
	}
	
	public class OpportunityForMoment implements Serializable{
		
		public static final long serialVersionUID = 1115202158656616250L;
		
		public String company;           //	String		公司
		public String addtime;           //	String		发布时间
		public String view_num;           //	String		查看数
		public String post;           //	String		职位
		public String repost_num;           //	String		转发数
		public List<String> photos;           //	String		内容中的图片
		public String approval_num;           //	String		赞数
		public String topicId;           //	String		动态id
		public String text;           //	String		动态字
		public String uid;           //	String		发起人uid
		public String founder;           //	String		发起人uname
		public List<String> join_uids;           //	Array		参与者uid列表（包括发起人）
		public String tip;           //	String		推介文字
		public String comment_num;
		
	}
	
	/**
	 * This serialVersionUID is private rather than public; serialization reads the field either
	 * way.
	 */
	public class OpportunityForFangBee implements Serializable{
		private static final long serialVersionUID = -4925438000289209061L;
		
		public String nearby_num;           //	String		附近人数
	}
	
	public class OpportunityForNearHuoDong implements Serializable{
		private static final long serialVersionUID = -7462698690525153721L;
		
		public String tip;
	}

	public class OpportunityForCircle implements Serializable{
		public static final long serialVersionUID = 1614758013605398610L;
		public String cid; // 指圈子ID
		public String title; // 指圈子名称
		public String desc; // 指圈子描述
		public String total;	// 说明圈子人员数量 
		public String logo;	// 说明圈子4个随机头像（默认是头像，每次更新刷新） 
		public String topnum;	// 说明圈子的最大人数
		public String creator;
		public String manager;
		public String createtime;	// 说明圈子成立时间
		public String tip; // 圈子标签
		public String uid; // 说明0没有加入，非0是加入后角色（0：普通用户，1：创始人，2：管理员）
		public List<String> uids;
	}
	
}
