/*
 * Turns login response JSON into a User object through GsonUtils.
 */
package com.sollazo.business.parser;

import com.sollazo.business.bean.User;
import com.sollazo.business.utils.GsonUtils;

/**
 * 解析登录返回的用户信息
 */
public class UserParser {

	public User parseLoginBean(String json) {
		return GsonUtils.fromJson(json, User.class);
	}
}
