/*
 * Thin wrapper over android.util.Log. Verbose, debug, info and warning messages are dropped unless
 * islog is true, while error messages are always written. Overloads without a tag use the fixed
 * TAG.
 */
package com.sollazo.business.utils;

import android.util.Log;

import com.sollazo.business.config.Constants;

public class LogUtils {

	private static final String TAG = "jiyu";

	/**
	 * Public and not final. It starts from Constants.debugEnabled and can be flipped at runtime to
	 * turn the gated levels on or off.
	 */
	public static boolean islog = Constants.debugEnabled;

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		// String.valueOf passes a null message on as the text "null".
		if (islog) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (islog) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (islog) Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (islog) Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// The e overloads are not gated by islog.
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

}
