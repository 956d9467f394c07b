// Stand-in for the Weibo SDK's WeiboShareSDK: installed = the Weibo package is on the device; a sent post is answered
// to the calling screen as an intent with "_weibo_errcode" 0 (sent), which handleWeiboResponse reads.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final String EXTRA_ERR_CODE = "_weibo_errcode";

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse baseResp = new BaseResponse();
				baseResp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				response.onResponse(baseResp);
				return true;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				Intent answer = new Intent(context, context.getClass());
				answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				answer.putExtra(EXTRA_ERR_CODE, 0);
				context.startActivity(answer);
				return true;
			}
		};
	}
}
