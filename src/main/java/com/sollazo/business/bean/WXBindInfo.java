/*
 * Holds a user profile and account record as plain fields, all strings except photos, with
 * separate year, month and day fields.
 */
package com.sollazo.business.bean;

import java.util.List;

public class WXBindInfo {
	public String src_name;
	public String userid;
	public String month;
	public String day;
	public String src_id;
	public String integrity;
	public String sign;
	public String flag;
	public String sequence;
	public String post;
	public String company;
	public String sex;
	public String token;
	public String profession;
	public String tag;
	public String year;
	public String status;
	public String resourcelevel;
	public String intro;
	public String home;
	/**
	 * photos is the only list field.
	 */
	public List<String> photos;
	public String name;
	public String sinaurl;
	public String mobile;
	public String account;
	public String email;
	public String login;
	public String area;
	public String offer;
	public String required;
}
