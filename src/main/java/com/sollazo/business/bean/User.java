/*
 * Holds a signed-in user's profile (name, company, post, contact details), an api token, a
 * remember-me flag and one JSON string per social platform as plain mutable properties on top of
 * Base. Most string fields start as "" or "0" rather than null, so their getters return non-null
 * until a setter stores null. The one derived value is getUid, which falls back to id whenever uid
 * is unset.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

public class User extends Base {
	public final static int RELATION_ACTION_DELETE = 0;
	/**
	 * ADD is defined as DELETE + 1, so the two relation action codes are 0 and 1, and changing
	 * DELETE moves ADD with it.
	 */
	public final static int RELATION_ACTION_ADD = RELATION_ACTION_DELETE + 1;

	private final static long serialVersionUID = 1L;
	/**
	 * Starts at "0", the same value getUid treats as an unset uid, so a fresh User reports "0"
	 * from getUid.
	 */
	private String id = "0";
	private String uid = "0";// 用户 ID
	private String name = "";// 名称
	private String face = "";// 头像
	private String company = "";// 公司
	private String post = "";// 职务
	private String mobile = "";// 手机号
	/**
	 * Unlike the other profile strings, this one defaults to the literal "email" rather than "".
	 */
	private String email = "email";// 邮箱
	private String profession = "";// 分类
	private String city = "";// 城市
	private String commonClue = "";// cluecount 常见线索
	private int login;// 登录权限
	/**
	 * A separate identifier from uid and id: it starts null, and getUid never reads it.
	 */
	private String userid;

	private boolean isRememberMe = true;// 是否记住自动登录密钥
	private String token = "";// api key
	private String sinaJson = "";// 新浪微博的信息
	private String qqJson = "";// qq的信息
	private String tqqJson = "";// 腾讯微博的信息
	private String renrenJson = "";// 人人的信息
	private String wxJson = "";// 微信的信息

	public String getCity() {
		return city;
	}

	public String getCommonClue() {
		return commonClue;
	}

	public String getCompany() {
		return company;
	}

	public String getEmail() {
		return email;
	}

	public String getFace() {
		return face;
	}

	public int getLogin() {
		return login;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getPost() {
		return post;
	}

	public String getProfession() {
		return profession;
	}
	
	public String getQqJson() {
		return qqJson;
	}

	public String getRenrenJson() {
		return renrenJson;
	}

	public String getSinaJson() {
		return sinaJson;
	}

	public String getToken() {
		return token;
	}

	public String getTqqJson() {
		return tqqJson;
	}

	// 没有有效的 uid 时退回到 id
	public String getUid() {
		// Example: uid "" or "0" returns id (a fresh object gives "0"), while uid "12" returns
		// "12".
		return StringUtils.isEmpty(uid) || "0".equals(uid) ? id : uid;
	}

	
	public String getUserid() {
		return userid;
	}

	
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getWxJson() {
		return wxJson;
	}

	public boolean isRememberMe() {
		return isRememberMe;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCommonClue(String commonClue) {
		this.commonClue = commonClue;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setLogin(int login) {
		this.login = login;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setQqJson(String qqJson) {
		this.qqJson = qqJson;
	}

	public void setRememberMe(boolean isRememberMe) {
		this.isRememberMe = isRememberMe;
	}

	public void setRenrenJson(String renrenJson) {
		this.renrenJson = renrenJson;
	}

	public void setSinaJson(String sinaJson) {
		this.sinaJson = sinaJson;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTqqJson(String tqqJson) {
		this.tqqJson = tqqJson;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setWxJson(String wxJson) {
		this.wxJson = wxJson;
	}

	@Override
	public String toString() {
		// Prints the raw uid field, not the getUid fallback, and the token, each followed by a
		// comma, e.g. "uid:0,token:," for a fresh object.
		StringBuffer sb = new StringBuffer();
		sb.append("uid:" + uid + ",");
		sb.append("token:" + token + ",");
		return sb.toString();
	}
}
