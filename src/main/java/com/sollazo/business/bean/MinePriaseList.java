/*
 * Holds one entry of a received-praise list: who gave the praise, when, the target id and type,
 * and the praised content.
 */
package com.sollazo.business.bean;

//总列表
public class MinePriaseList {
	public String flag;//用户标签
	public String uid;
	public String name;
	public String image;
	public String company;
	public String post;
	public String time;//点赞时间
	public String tid;//点赞的cid或者tid,动态的任务则是任务id
	public String type;
	public String subtype;//20为悬赏任务，21为圆桌任务，1为轮播seminar动态，2为脉饭
	public String content;//赞内容
	public String text;//点赞的任务内容或者动态内容 任务部分中的subtypename
	public String status;
}
