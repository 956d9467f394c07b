package com.sollazo.business.bean;

/**
 * 隐私与提醒设置，每项都是整数开关或可见级别
 */
public class PrivacyBean {
	public int audio_notice;// 音频提示音开关 0:关 1:开
	public int new_msg_notice;// 新消息提示开关 0:关 1:开
	public int vibrant_notice;// 震动提示音开关 0:关 1:开
	public int send_msg_limit;// 发送信息权限控制
	public int show_search_around;// 搜索范围 0:全国 1:同城
	public int view_personal_contact;
	public int invite_join_group;
	public int friend_birthday_remind;
	public int circle_birthday_remind;
	public int tel;
	public int othermobile;
	public int fax;
	public int email;
	public int qq;
	public int wxnumber;
	public int weibo;
	public int address;
	public int cpaddress;
	public int cpemail;
	public int cpwebsite;
	public int career;
	public int learning_experience;
}
