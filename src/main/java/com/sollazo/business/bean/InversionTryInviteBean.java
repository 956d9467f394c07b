package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

public class InversionTryInviteBean implements Serializable {
	/**
	 * Every string field starts as empty rather than null.
	 */
	public String chatType = ""; // 类型 smtr_inner:mishu平台内，smtr_outer:mishu平台外
	public String title = ""; // 产品名称
	public String tid = ""; // 产品id
	public String uid = "";
	public String nickname = ""; // 真实姓名
	public String company = ""; // 公司
	public String post = ""; // 职位
	public String content = ""; // 内容
	public String tip = ""; // 说明
	public int hasMoney = 0; // 0 没钱 1 有
	public boolean isOnclicked = false; // 按钮是否可以点
	public int status = 0; // 服务方拒绝0否1是
	/**
	 * agree starts at -1, which lies outside the 0, 1 and 2 values listed.
	 */
	public int agree = -1; // 是否同意请求 0否 1是 2其他错误

	@Override
	public String toString() {
		return StringUtils.objectToString(this);
	}
}
