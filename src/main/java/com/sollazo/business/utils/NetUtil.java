package com.sollazo.business.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/** 当前可用的网络, 无网络时为null */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	public static NetworkInfo getActiveNetworkInfo2(Context context) {
		return getNetworkInfo(context);
	}

	public static NetworkInfo hasNetwork(Context context) {
		return getNetworkInfo(context);
	}

	public static boolean isHasNetwork(Context context) {
		return getNetworkInfo(context) != null;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkInfo(context) != null;
	}
}
