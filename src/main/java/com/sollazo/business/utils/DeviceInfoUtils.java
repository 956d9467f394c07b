/*
 * Reads device facts: an identifier, the model, phone-or-tablet type, the SIM line number and
 * screen metrics. getPhoneInfo falls back from the telephony device id to ANDROID_ID and stores an
 * empty string rather than null. Telephony reads catch SecurityException, so a missing permission
 * gives a fallback or empty value instead of a crash.
 */
package com.sollazo.business.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceInfoUtils {

	public static class PhoneInfo {
		public String mIMEI;
		public String deviceId;
		/** PHONE 或 PAD */
		public String deviceType;
		public String deviceModel;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static PhoneInfo getPhoneInfo(Context context) {
		PhoneInfo info = new PhoneInfo();
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			LogUtils.w("DeviceInfoUtils", "no permission for imei");
		}
		// An empty or denied device id falls back to ANDROID_ID, and if that is also null the
		// stored id is empty. deviceId always holds the same value as mIMEI.
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		info.mIMEI = imei == null ? "" : imei;
		info.deviceId = info.mIMEI;
		info.deviceModel = Build.MODEL;
		// Large and xlarge screen layouts count as PAD; normal and small count as PHONE.
		boolean pad = (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		info.deviceType = pad ? "PAD" : "PHONE";
		return info;
	}

	@SuppressLint("MissingPermission")
	public static String getNativePhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 1.5 gives 2.0,
		// so 2.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform dimen by name and returns 0 when the resource does not exist.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

}
