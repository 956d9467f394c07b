// Stand-in for the Weibo SDK's SsoHandler: no Weibo client or web sign-in; authorize answers the listener with a token for a fixed test account, valid 30 days.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("uid", "1000000001");
				values.putString("access_token", "weibo-stand-in-token");
				values.putString("expires_in", String.valueOf(30 * 24 * 3600));
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
