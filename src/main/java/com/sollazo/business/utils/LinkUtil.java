/*
 * Routes a link string to a screen. http and https links open in the in-app web page. A link whose
 * host matches one of the LinkHost names goes to OutLinkActivity as a VIEW intent carrying the
 * whole Uri. The boolean result tells the caller whether anything was launched.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sollazo.business.share.OutLinkActivity;
import com.sollazo.business.widget.WebViewActivity;

/**
 * 站内链接 scheme://host?参数 交给 OutLinkActivity 打开, http(s) 链接用内置浏览器打开
 */
public class LinkUtil {

	/**
	 * Recognized in-app hosts. Matching is case-insensitive and ignores the scheme, so only the
	 * host part decides.
	 */
	public enum LinkHost {
		WEBVIEW("webview"), BUSINESS_TRYST("businesstryst"), TRYST("tryst"), SUPERCARD("supercard"), CHAT("chat"),
		CHATGROUPINFO("chatgroupinfo"), FEED("feed"), MYTAGS("mytags"), MYWALLET("mywallet"), MYMEETS("mymeets"),
		MEETMANAGER("meetmanager"), PUBLISHMEET("publishmeet"), PUBLISHDYNAMIC("publishdynamic"),
		EDITSUPERCARD("editsupercard"), NEWFRIENDS("newfriends"), ADDCONTACTS("addcontacts"),
		SEARCHUSER("searchuser"), USERINTAG("userintag"), INTERESTPERSON("interestperson"),
		ACCOUNTMANAGEMENT("accountmanagement"), PRIVACYSETTINGS("privacysettings"), APPSETTINGS("appsettings");

		private final String host;

		LinkHost(String host) {
			this.host = host;
		}

		public String getHost() {
			return host;
		}
	}

	/** 能打开时返回true */
	public static boolean openLink(Context context, String url) {
		// isEmpty also treats whitespace-only text as empty.
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// The scheme is checked before the hosts, so an http link whose host is "feed" still opens
		// as a web page.
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			WebViewActivity.openWebPage(context, url);
			return true;
		}
		for (LinkHost linkHost : LinkHost.values()) {
			if (linkHost.getHost().equalsIgnoreCase(uri.getHost())) {
				// setClass makes the intent explicit, so it goes only to OutLinkActivity.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClass(context, OutLinkActivity.class);
				// NEW_TASK lets a non-Activity context, such as the application, start the
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		}
		// Unknown hosts return false. So do links without a host, because equalsIgnoreCase(null)
		// is false.
		return false;
	}
}
