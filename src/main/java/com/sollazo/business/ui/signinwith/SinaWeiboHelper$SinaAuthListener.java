package com.sollazo.business.ui.signinwith;

import android.app.Activity;
import android.os.Bundle;

import com.sollazo.business.utils.LogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/** 微博认证授权回调类。授权成功后保存 token 并通知回调。 */
public class SinaWeiboHelper$SinaAuthListener implements WeiboAuthListener {
	
	private Activity activity;
	private SinaWeiboHelper$WeiboSinaAuthCallBackLisener callback;
	
	/**
	 * The callback may be null. The activity is used to store the token.
	 */
	SinaWeiboHelper$SinaAuthListener(Activity _activity, SinaWeiboHelper$WeiboSinaAuthCallBackLisener _callback) {
		this.activity = _activity;
		this.callback = _callback;
	}
	
	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		String uid = values.getString("uid");
		
		String expiresIn = values.getString("expires_in");
		// The token is stored and the callback is fired only when the parsed session is valid.
		Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			LogUtils.logWithTag("SinaWeiboHelper", "SinaAuthListener onComplete");
			// The token is written before the callback, so the callback can already read it.
			AccessTokenKeeper.writeAccessToken(activity, mAccessToken, uid);
			LogUtils.logWithTag("SinaWeiboHelper", "认证成功: \r\n" + "expires_in: " + expiresIn);
			if(callback!=null) {
				callback.onAuthSuccess();
			}
		} else {
			// On an invalid session only the code is logged, and the callback is not told.
			String code = values.getString("code");
			LogUtils.logWithTag("SinaWeiboHelper", "SinaAuthListener onComplete code " + code);
			
		}
	}
	
	@Override
	public void onWeiboException(WeiboException e) {
		// Errors and cancel are only logged, and the caller gets no callback for them.
		LogUtils.logWithTag("SinaWeiboHelper", "SinaAuthListener onWeiboException " + e.getMessage());
		
	}
	
	@Override
	public void onCancel() {
		LogUtils.logWithTag("SinaWeiboHelper", "SinaAuthListener onCancel");
		
	}
	
}
