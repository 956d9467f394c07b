/*
 * Thin wrapper that reads login state, uid and token from the AppContext singleton and builds the
 * notification settings for the message component.
 */
package com.sollazo.business.component;

import android.content.Context;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.User;
import com.sollazo.business.message.MessageConfig;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.LogUtils;

/**
 * 登录用户
 */
public class UserService {

	public UserService() {
	}

	public UserService(Context context) {
	}

	public boolean isLogin() {
		return AppContext.getInstance().isLogin();
	}

	public User getLoginInfo(Context context) {
		return AppContext.getInstance().getLoginInfo();
	}

	public String getLoginUid() {
		// Concatenating with "" turns the AppContext value into its String form.
		return "" + AppContext.getInstance().getLoginUid();
	}

	/**
	 * 注销
	 */
	public void Logout(Context context, boolean clearInfo) {
		AppContext.getInstance().Logout();
		// Logout always runs; stored login info is cleared only when clearInfo is true.
		if (clearInfo) {
			AppContext.getInstance().cleanLoginInfo();
		}
	}

	/**
	 * 登录失效的应答
	 */
	public void tokenError(String code, String url, String result) {
		// Only logs the code, URL and reply; no logout or other state change happens here.
		LogUtils.e("UserService", "token error " + code + ", url:" + url + ", result:" + result);
	}

	/**
	 * 消息提醒的设置
	 */
	public MessageConfig getMessageConfig(Context context) {
		String uid = getLoginUid();
		MessageConfig config = new MessageConfig();
		config.setProcessName(context.getApplicationInfo().processName);
		config.setUid(uid);
		config.setAppToken(AppContext.getInstance().getAppToken());
		config.setOsType("android");
		// Keys are prefixed with the uid, so each account has its own switches; for example, uid
		// "42" reads "42pref_mine_privacy_vibrant". A switch that was never set defaults to 1, and
		// every value goes into the config as text.
		config.setShock(FileUtils.SharePrefrenceUtil.get(context, uid + "pref_mine_privacy_vibrant", 1) + "");
		config.setSound(FileUtils.SharePrefrenceUtil.get(context, uid + "pref_mine_privacy_voice", 1) + "");
		config.setNews(FileUtils.SharePrefrenceUtil.get(context, uid + "pref_mine_privacy_new", 1) + "");
		return config;
	}
}
