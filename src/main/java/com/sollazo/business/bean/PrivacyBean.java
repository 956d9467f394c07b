/*
 * Lists the privacy and reminder settings as nullable Integers, so a setting that was never given
 * can be told apart from one set to zero.
 */
package com.sollazo.business.bean;

/**
 * 隐私与提醒设置，每项都是整数开关或可见级别；没有设置的项为null，提交时不发送
 */
public class PrivacyBean {
	public Integer audio_notice;// 音频提示音开关 0:关 1:开
	public Integer new_msg_notice;// 新消息提示开关 0:关 1:开
	public Integer vibrant_notice;// 震动提示音开关 0:关 1:开
	public Integer send_msg_limit;// 发送信息权限控制
	public Integer show_search_around;// 搜索范围 0:全国 1:同城
	public Integer view_personal_contact;
	public Integer invite_join_group;
	public Integer friend_birthday_remind;
	public Integer circle_birthday_remind;
	public Integer tel;
	public Integer othermobile;
	public Integer fax;
	public Integer email;
	public Integer qq;
	public Integer wxnumber;
	public Integer weibo;
	public Integer address;
	public Integer cpaddress;
	public Integer cpemail;
	public Integer cpwebsite;
	public Integer career;
	public Integer learning_experience;
}
