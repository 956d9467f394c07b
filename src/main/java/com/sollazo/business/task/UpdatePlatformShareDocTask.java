/*
 * Downloads the platform's share texts and caches them in shared preferences. fetchShareDoc posts
 * uid, token and client info to the tipstrings endpoint. It returns the parsed
 * PlatformShareDocInfo only when success is 1 and tips is present, otherwise null. run() checks
 * network and login first, then copies each tip into a fixed N_PLATFORM_SHARE_ key, grouped by
 * where the text is shared. A failed fetch leaves every key as it was.
 */
package com.sollazo.business.task;

import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PlatformShareDocInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdatePlatformShareDocTask implements Runnable {
	private AppContext context;

	public UpdatePlatformShareDocTask(AppContext context) {
		super();
		this.context = context;
	}

	/**
	 * 从服务端提取平台分享的文稿
	 */
	public PlatformShareDocInfo fetchShareDoc(User user) {
		try {
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.tempBase + "tipstrings";

			Map<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("uid", user.getUid());
			paraMap.put("apptoken", user.getToken());
			paraMap.put("client_info", RequestVo.getClientInfos());

			requestVo.requestDataMap = paraMap;

			String jsonString = (String) HttpUtil.postMapDefault(requestVo);

			if (StringUtils.isNotEmpty(jsonString)) {
				PlatformShareDocInfo result = GsonUtils.fromJson(jsonString, PlatformShareDocInfo.class);

				// Any other success value, a null parse result or missing tips is treated the same
				// as a failed request.
				if (result != null && result.success == 1 && result.tips != null) {
					return result;
				}
			}
		} catch (Exception e) {
			// Errors are only logged; callers see them as a null result.
			LogUtils.d(e.getMessage());
		}

		return null;
	}

	@Override
	public void run() {
		// Skips the request entirely when offline or logged out, so no keys change.
		if (!context.isNetworkConnected() || !context.isLogin()) {
			return;
		}

		PlatformShareDocInfo result = fetchShareDoc(context.getLoginInfo());
		if (result == null || result.tips == null) {
			return;
		}

		// Written through the application instance rather than the task's context; each putString
		// below stores one tip under its key.
		SharedPreferencesUtil sp = new SharedPreferencesUtil(AppContext.getInstance());

		// 手机短信分享邀约
		sp.putString("N_PLATFORM_SHARE_ME_SMS", result.tips.ShareMeSMS);

		// 个人服务分享
		sp.putString("N_PLATFORM_SHARE_MEET_TIMELINE_TITLE", result.tips.ShareMeetTimeLineTitle);
		sp.putString("N_PLATFORM_SHARE_MEET_TIMELINE_CONTENT", result.tips.ShareMeetTimeLineContent);
		sp.putString("N_PLATFORM_SHARE_MEET_WECHAT_TITLE", result.tips.ShareMeetWeChatTitle);
		sp.putString("N_PLATFORM_SHARE_MEET_WECHAT_CONTENT", result.tips.ShareMeetWeCahtContent);

		// 邀约召集分享
		sp.putString("N_PLATFORM_SHARE_ACTIVITY_TIMELINE_TITLE", result.tips.ShareActivityTimeLineTitle);
		sp.putString("N_PLATFORM_SHARE_ACTIVITY_TIMELINE_CONTENT", result.tips.ShareActivityTimeLineContent);
		sp.putString("N_PLATFORM_SHARE_ACTIVITY_WECHAT_TITLE", result.tips.ShareActivityWeChatTitle);
		sp.putString("N_PLATFORM_SHARE_ACTIVITY_WECHAT_CONTENT", result.tips.ShareActivityWeCahtContent);

		// 转载分享
		sp.putString("N_PLATFORM_SHARE_ARTICLE_TIMELINE_TITLE", result.tips.ShareArticleTimeLineTitle);
		sp.putString("N_PLATFORM_SHARE_ARTICLE_TIMELINE_CONTENT", result.tips.ShareArticleTimeLineContent);
		sp.putString("N_PLATFORM_SHARE_ARTICLE_WECHAT_TITLE", result.tips.ShareArticleWeChatTitle);
		sp.putString("N_PLATFORM_SHARE_ARTICLE_WECHAT_CONTENT", result.tips.ShareArticleWeCahtContent);
		sp.putString("N_PLATFORM_SHARE_ARTICLE_JIYU_TITLE", result.tips.ShareArticleJiYuTitle);
		sp.putString("N_PLATFORM_SHARE_ARTICLE_JIYU_CONTENT", result.tips.ShareArticleJiYuContent);

		// 外链分享
		sp.putString("N_PLATFORM_SHARE_OUTSIDE_TIMELINE_TITLE", result.tips.ShareOutsideTimeLineTitle);
		sp.putString("N_PLATFORM_SHARE_OUTSIDE_TIMELINE_CONTENT", result.tips.ShareOutsideTimeLineContent);
		sp.putString("N_PLATFORM_SHARE_OUTSIDE_WECHAT_TITLE", result.tips.ShareOutsideWeChatTitle);
		sp.putString("N_PLATFORM_SHARE_OUTSIDE_WECHAT_CONTENT", result.tips.ShareOutsideWeCahtContent);
		sp.putString("N_PLATFORM_SHARE_OUTSIDE_JIYU_TITLE", result.tips.ShareOutsideJiYuTitle);
		sp.putString("N_PLATFORM_SHARE_OUTSIDE_JIYU_CONTENT", result.tips.ShareOutsideJiYuContent);

		// 超级名片
		sp.putString("N_PLATFORM_SHARE_SUPERCARD_TITLE", result.tips.ShareSuperCardTitle);
		// Key and field names do not follow one pattern here: N_PLATFORM_SHARE_SUPERCARD takes
		// ShareSuperCard, and the TOJIYU_CONTENT key below takes ShareSuperCardToJiYu.
		sp.putString("N_PLATFORM_SHARE_SUPERCARD", result.tips.ShareSuperCard);
		sp.putString("N_PLATFORM_SHARE_SUPERCARD_TOJIYU_NAME", result.tips.ShareSuperCardToJiYuName);
		sp.putString("N_PLATFORM_SHARE_SUPERCARD_TOJIYU_CONTENT", result.tips.ShareSuperCardToJiYu);

		// WebView分享
		sp.putString("N_PLATFORM_SHARE_WEBVIEW_TITLE", result.tips.ShareWebViewTitle);
		// A null tip field is passed to putString as is.
		sp.putString("N_PLATFORM_SHARE_WEBVIEW", result.tips.ShareWebView);
	}
}
