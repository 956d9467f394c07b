/*
 * Holds one post with its author, counts and comments, plus origin_ fields that describe the
 * original post when this one repeats another.
 */
package com.sollazo.business.bean;

import java.util.List;

public class MineReviewMe {
	public String id;// 赞的CID
	public String uid;
	public String name;
	public String company;
	public String post;
	public String flag;
	public String status;
	public String time;// 点赞时间
	public String text;// 点赞者发表的动态

	/**
	 * approval_state and origin_approval_state are ints and read as 0 when never set, while
	 * counters such as approval_num are strings that stay null.
	 */
	public int approval_state;

	public String approval_num;
	public String comments_num;
	public String view_num;
	public String isfriend;
	public String reposts_num;

	public String city;

	public List<String> image;
	public String tag;
	/**
	 * comments reuses the Comments type nested in SearchCommendResult.ContentInfo.
	 */
	public List<SearchCommendResult.ContentInfo.Comments> comments;

//	接属
	public String title;
	public String subtype;
	public String origin_id;
	public String origin_uid;
	public String origin_name;
	public String origin_company;
	public String origin_post;
	public String origin_flag;
	public String origin_time;
	public String origin_approval_num;
	public String origin_text;
	public String origin_status;
	public String origin_subtype;

//	接属点赞
	public int origin_approval_state;
//	获取评论
	public String origin_circleflag;// owner 自己动态 share分享动态 circle 头部 same 同事及以上
	public String origin_comments_num;
	public String origin_private;
	public String origin_reposts_num;
	public String origin_cid;

}
