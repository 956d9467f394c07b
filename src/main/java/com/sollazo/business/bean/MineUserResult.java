package com.sollazo.business.bean;

import java.io.Serializable;

/**
 * Holds a user's profile summary: identity fields, many counters for profile sections, invite data
 * and an array of badges. Most counters are ints that read as 0 when unset, while others such as
 * contacts, supplier and jobs are strings that stay null, and about is a double.
 */
public class MineUserResult implements Serializable{

    public String domain;
    public int success;
    public String uid;
    public String name;
    public String company;
    public String post;
    public String status;
    public String flag;

    //商品个数
    public double about;

    //脉价值
    public String invest;

    //产品数量
    public int proreq;

    //数字变现--我的人脉数字
    public String contacts;

    //人脉匹配度
    public String contacts_match;

    //供应商数量
    public String supplier;

    //客户数量
    public String customer;

    //邀请码子
    public String invitecode;

    //引邀请UID
    public String inviteuid;

    public long resources_star;

    //专业数量
    public int comments_num;

    //事业发展
    public String growth;

    //消息提醒
    public String remind;

    //招聘数量
    public String jobs;

    //做事风格数量
    public String sequence;

    //天赋才能
    public String talent;

    public String one_connection;

    public String two_connection;

    public String openplat;

    /**
     * integrity is the only field that starts as an empty string, so it is never null unless it is
     * reassigned.
     */
    public String integrity = "";

    public int approvals;

    public int collection;

    public String startup;

    public String badgetime;

    //宙斯数量
    public int badge_num;

    //标签数量
    public int tag;

    //帖子数量
    public int collection_count;

    //超卡数量
    public int post_topic_num;

    //案例发布数量
    public int newapprovals;
    //圈子
    public int groups;

    //主题社群
    public int friends_all;

    //好友推荐
    public int may_know;

    //加好友数量
    public int focus_num;

    //邀请活动
    public int event_num;

    //meet评论数量
    public int meet_count;

    //专业标签数量
    public int meettag_num;

    //精确人脉关注的标签数
    public int attention_label_count;

    //最近的访客
    public int recently_visitors;

    //新访客
    public int newvisitor;

    //徽章数组
    public BadgeInfos[] badges;

    //新评论
    public int newcomment;

	/**
	 * Each badge keeps a final owner reference to the MineUserResult given to its constructor, and
	 * there is no no-arg constructor; because owner is non-transient, Java serialization of a
	 * badge also writes the whole result.
	 */
	public static class BadgeInfos implements Serializable{
	        public String icon;

	        public String name;

	        public String time;

	        public String count;

	        public String comment;

	        public String id;

	        public String adminname;

	        final MineUserResult owner;

	    public BadgeInfos(MineUserResult result) {
	        owner = result;
	    }
	}
}
