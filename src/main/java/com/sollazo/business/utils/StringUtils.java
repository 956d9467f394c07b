/*
 * String helpers used across the app. They cover blank checks, lenient number parsing, time-unit
 * scaling, and money and id formatting. They also build per-user table names and keys, quote SQL,
 * pull values out of server text and image URLs with regexes, style text and convert to pinyin. A
 * few system queries sit here too. Most parsers swallow bad input and return a default rather than
 * throwing. The per-user helpers go through getUid, which reads the AppContext login info.
 */
package com.sollazo.business.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sollazo.business.AppContext;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * SimpleDateFormat is not thread-safe, so ThreadLocal gives each thread its own instance,
	 * using the default locale and time zone.
	 */
	public final static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	/**
	 * Same pattern, plus a three-digit millisecond field.
	 */
	public final static ThreadLocal<SimpleDateFormat> dateFormater8 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		}
	};

	// ---------------- 判空 ----------------

	/**
	 * 判断给定字符串是否空白串。 空白串是指由空格、制表符、回车符、换行符组成的字符串 若输入字符串为null或空字符串，返回true
	 */
	public static boolean isEmpty(CharSequence input) {
		// "".equals(input) is true only for a String. A blank CharSequence of another type is
		// still caught by the loop below.
		if (input == null || "".equals(input)) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only space, tab, CR and LF count as blank. A form feed or a non-breaking space makes
			// the input non-empty.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotEmpty(String input) {
		return !isEmpty(input);
	}

	/** 有内容(不为空白, 也不是"null") */
	public static boolean StrTxt(String input) {
		// Only the exact lower-case text "null" is rejected, so "NULL" or " null " pass as
		// content.
		return !isEmpty(input) && !"null".equals(input);
	}

	public static String nullToEmpty(String input) {
		return input == null ? "" : input;
	}

	public static int length(String input) {
		return input == null ? 0 : input.length();
	}

	public static String formatText(String input) {
		return input == null ? "" : input.trim();
	}

	// ---------------- 数字转换 ----------------

	/** 字符串转整数, 转换失败返回defValue */
	public static int toInt(String str, int defValue) {
		try {
			// parseInt is tried first. Decimal or exponent text falls back to parseDouble and
			// truncates toward zero: "12.9" gives 12, "-3.7" gives -3 and "1e3" gives 1000. The
			// cast clamps out-of-range values, so "3000000000" gives Integer.MAX_VALUE. A null str
			// throws inside the try and yields defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(str.trim());
			} catch (Exception e1) {
				return defValue;
			}
		}
	}

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static int toInt(Object obj) {
		// Goes through toString, so Integer 5 gives 5 and Double 2.5 gives 2.
		return obj == null ? 0 : toInt(obj.toString(), 0);
	}

	public static float toNumber(Object obj) {
		try {
			// String.valueOf(null) is "null", which fails to parse and gives 0.
			return Float.parseFloat(String.valueOf(obj).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 字符串转长整数, 转换失败返回0 */
	public static long toLong(String str) {
		try {
			// Same fallback as toInt: "1.5e3" gives 1500, and null or unparsable text gives 0.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			try {
				return (long) Double.parseDouble(str.trim());
			} catch (Exception e1) {
				return 0;
			}
		}
	}

	public static double toDouble(String str, double defValue) {
		try {
			// Surrounding spaces are trimmed. parseDouble also accepts "NaN" and "Infinity", which
			// are returned as such.
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 服务器时间转为以0.1秒为单位: 带小数的秒(如"1404000000.1")去掉小数点, 10位整数秒乘10, 已是0.1秒的原样返回
	 */
	public static long removePointbig10000ToLong(String time) {
		double value = toDouble(time, 0);
		// "1404000000.1" is below 1e10, so it is scaled by 10 and rounded to 14040000001.
		// "14040000001" is already at least 1e10 and is kept. Unparsable text gives 0.
		return value < 1e10 ? Math.round(value * 10) : Math.round(value);
	}

	/**
	 * 消息时间统一为万分之一秒(毫秒*10): 秒、毫秒或已是万分之一秒的值都可传入
	 */
	public static Long parseTime(String time) {
		double value = toDouble(time, 0);
		// Below 1e10 the value is taken as seconds: "1404000000" becomes 14040000000000.
		if (value < 1e10) {
			return Math.round(value * 10000);
		}
		// Below 1e13 it is taken as milliseconds: "1404000000123" becomes 14040000001230. Anything
		// larger is assumed to be in the target unit already.
		if (value < 1e13) {
			return Math.round(value * 10);
		}
		return Math.round(value);
	}

	/** 分为单位的金额转为元, 如 1250 -> "12.50", 1200 -> "12" */
	public static String formatMoney(int money) {
		// Whole amounts drop the decimals: 1200 gives "12", -500 gives "-5", 0 gives "0".
		if (money % 100 == 0) {
			return String.valueOf(money / 100);
		}
		// Integer division truncates toward zero, so the sign is added on its own and both parts
		// use Math.abs. -1250 gives "-12.50", and -5 gives "-0.05".
		return String.format("%s%d.%02d", money < 0 ? "-" : "", Math.abs(money / 100), Math.abs(money % 100));
	}

	/** 去掉数字id中的小数部分, 如 "123.0" -> "123"; 非数字原样返回 */
	public static String formatId(String id) {
		if (id == null) {
			return null;
		}
		try {
			// The value is truncated through a double, so "123.0" and "123.9" both give "123".
			// Non-numeric text throws NumberFormatException and is returned unchanged.
			return String.valueOf((long) Double.parseDouble(id.trim()));
		} catch (NumberFormatException e) {
			return id;
		}
	}

	/** 用户id转整数, 作为举报的tid, 不是数字时返回-1 */
	public static int toTid(String id) {
		// "abc" gives -1 and "42.0" gives 42.
		return toInt(id, -1);
	}

	/** 链接中的id转整数uid, 不是数字时返回defValue */
	public static int sliceFrom(String str, int defValue) {
		return toInt(str, defValue);
	}

	public static boolean isInvalidUid(String uid) {
		// Zero, negative, null and non-numeric ids are all invalid, since toLong maps failures to
		// 0.
		return toLong(uid) <= 0;
	}

	/** flag的第bit位是否为1 */
	public static boolean isSetDescFlag(int flag, int bit) {
		// Bits count from 0 at the lowest. flag 5 (binary 101) is set at bit 2 but not at bit 1.
		// Java masks the shift count, so bit 32 acts as bit 0.
		return (flag & (1 << bit)) != 0;
	}

	// ---------------- 当前用户 ----------------

	public static String getUid(Context context) {
		// context is unused; the uid comes from the AppContext login info.
		return AppContext.getInstance().getLoginInfo().getUid();
	}

	/** 以用户区分的本地数据(表名、偏好、文件)的前缀 */
	public static String getDeviceId(Context context) {
		// Returns the uid, not a hardware identifier, so these prefixes change with the logged-in
		// user. getActionSuffix and getUrlsFolderName do the same.
		return getUid(context);
	}

	public static String getActionSuffix(Context context) {
		return getUid(context);
	}

	public static String getUrlsFolderName(Context context) {
		return getUid(context);
	}

	public static String getAppToken(Context context) {
		return AppContext.getInstance().getAppToken();
	}

	public static String getDeviceName(Context context) {
		// Returns the device model string, not a user-chosen name.
		return Build.MODEL;
	}

	public static String getChannelId(Context context) {
		// An absent entry gives "", and a numeric entry becomes its decimal text.
		Object channel = MFReflectionUtils.getMetaData(context, "BaiduMobAd_CHANNEL");
		return channel == null ? "" : channel.toString();
	}

	// ---------------- 本地表名 ----------------

	public static String getPointTableName(String ownerId, String uid) {
		// Hashing gives a fixed-length name of the prefix plus 32 hex chars, whatever characters
		// the ids contain. The "_" keeps owner "1" with uid "23" apart from owner "12" with uid
		// "3".
		return "T_POINT_" + MD5.encode(ownerId + "_" + uid);
	}

	public static String getCircleTableName(String ownerId, String cid) {
		return "T_CIRCLE_" + MD5.encode(ownerId + "_" + cid);
	}

	/** 旧版本的圈子消息表名 */
	public static String getOldTableName(String ownerId, String cid) {
		// Uses the raw ids, not a hash.
		return "circlemsg_" + ownerId + "_" + cid;
	}

	/** 把旧版本type类消息表改名为现在的圈子表 */
	public static String getUpgradeSql(String ownerId, String cid, String type) {
		// For type t, owner o and circle c, this renames table t_o_c to the hashed T_CIRCLE_ name.
		// The ids are inserted as given.
		return "ALTER TABLE " + type + "_" + ownerId + "_" + cid + " RENAME TO " + getCircleTableName(ownerId, cid);
	}

	/** 当前用户某个圈子的成员表 */
	public static String getCircleMemberTableName(Context context, String cid) {
		// Keyed by the current uid, so each logged-in user has separate member tables.
		return "T_MEMBER_" + MD5.encode(getUid(context) + "_" + cid);
	}

	public static String genMd5GroupSendTableName(String ownerId) {
		return "T_GROUPSEND_" + MD5.encode(ownerId);
	}

	/** 当前用户自己的key */
	public static String buildDbKey(Context context, String key) {
		// Key "draft" with uid "42" gives "draft_42".
		return key + "_" + getUid(context);
	}

	// ---------------- sql ----------------

	public static String escapeSql(String str) {
		// Doubling single quotes is the standard SQL escape: O'Neil becomes O''Neil.
		return str == null ? null : str.replace("'", "''");
	}

	public static String toSqlValue(String str) {
		// null becomes the unquoted SQL keyword null. Other values are escaped and wrapped in
		// single quotes.
		return str == null ? "null" : "'" + escapeSql(str) + "'";
	}

	public static void closeCursor(Cursor cursor) {
		// Null or already-closed cursors are ignored, so this can run in any finally block.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	// ---------------- 解析 ----------------

	/** 接口返回的原文, 空串或"null"视为没有数据 */
	public static String parseResponse(String response) {
		// Unlike isEmpty, whitespace-only text is kept.
		if (response == null || response.length() == 0 || "null".equals(response)) {
			return null;
		}
		return response;
	}

	/** {"error":{"code":..,"message":..}} 中的 [code, message] */
	public static String[] getErrorMsg(String json) {
		// Starts as two empty strings. Unparsable json or a missing "error" object leaves them as
		// they are, and a missing code or message inside yields "" from optString.
		String[] msg = { "", "" };
		try {
			JSONObject error = new JSONObject(json).optJSONObject("error");
			if (error != null) {
				msg[0] = error.optString("code");
				msg[1] = error.optString("message");
			}
		} catch (Exception e) {
			LogUtils.d("StringUtils", "getErrorMsg:" + e.getMessage());
		}
		return msg;
	}

	/** 语音地址 ".../spx/12/..." 中的时长, 没有时为0 */
	public static long parseSpxLength(String content) {
		if (content == null) {
			return 0;
		}
		// ".../spx/12/x" gives 12. Only the first match counts.
		Matcher m = Pattern.compile("/spx/(\\d+)/").matcher(content);
		return m.find() ? toLong(m.group(1)) : 0;
	}

	/** 【】中的内容 */
	public static List<String> getPatternLists(String str) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			// The non-greedy group makes "【a】x【b】" give [a, b] rather than one long span.
			Matcher m = Pattern.compile("【(.*?)】").matcher(str);
			while (m.find()) {
				list.add(m.group(1));
			}
		}
		return list;
	}

	/** 第一串数字, 如短信验证码 */
	public static String getStringNum(String str) {
		if (str == null) {
			return "";
		}
		Matcher m = Pattern.compile("\\d+").matcher(str);
		// "code 4821, valid 5 min" gives "4821".
		return m.find() ? m.group() : "";
	}

	/** sub在str中的[开始, 结束)位置, 没有时为[-1, -1] */
	public static int[] getStringIndex(String str, String sub) {
		int start = str == null || sub == null ? -1 : str.indexOf(sub);
		// The end is exclusive: "abc" with "bc" gives [1, 3], and an empty sub gives [0, 0].
		return new int[] { start, start < 0 ? -1 : start + sub.length() };
	}

	/** 按中英文逗号分开, 去掉空项 */
	public static List<String> splitStr(String str) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			// Splits on an ASCII comma or the full-width "，". "a, ,b，c" gives [a, b, c].
			for (String s : str.split("[,，]")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	/** 去掉空项和重复项 */
	public static ArrayList<String> normalizeList(ArrayList<String> list) {
		if (list == null) {
			return null;
		}
		ArrayList<String> result = new ArrayList<String>();
		for (String s : list) {
			// Blank entries, as isEmpty defines them, are dropped. The first copy of each string
			// is kept, in original order.
			if (!isEmpty(s) && !result.contains(s)) {
				result.add(s);
			}
		}
		return result;
	}

	public static String setFormatString(int resId, Object arg) {
		// The resource string is formatted with the default locale.
		return String.format(AppContext.getInstance().getString(resId), arg);
	}

	// ---------------- 图片地址 ----------------

	/** 在扩展名前加尺寸后缀, 如 a.jpg + "_s" -> a_s.jpg */
	public static String getImgUrl(String url, String suffix) {
		if (isEmpty(url)) {
			return url;
		}
		int dot = url.lastIndexOf('.');
		if (dot <= url.lastIndexOf('/')) {
			return url + suffix;
		}
		// Otherwise it goes before the extension: "a/b.jpg" with "_s" gives "a/b_s.jpg".
		return url.substring(0, dot) + suffix + url.substring(dot);
	}

	public static List<String> getImgUrlLList(List<String> urls, String suffix) {
		List<String> list = new ArrayList<String>();
		if (urls != null) {
			for (String url : urls) {
				list.add(getImgUrl(url, suffix));
			}
		}
		return list;
	}

	/** 图片地址中 宽x高 的尺寸, 没有时为 [1, 1] */
	public static int[] getImgSizeFromUri(String url) {
		// Defaults to 1 rather than 0 for each part.
		int[] size = { 1, 1 };
		if (url != null) {
			Matcher m = Pattern.compile("(\\d+)[xX](\\d+)").matcher(url);
			// The loop keeps the last match: ".../100x100/p_640x480.jpg" gives [640, 480].
			while (m.find()) {
				size[0] = toInt(m.group(1), 1);
				size[1] = toInt(m.group(2), 1);
			}
		}
		return size;
	}

	// ---------------- 文字样式 ----------------

	/** 文中的数字设为color色, size>0时同时设字号(sp) */
	public static Spannable getSpannableStr(String text, Context context, int colorRes, int size) {
		SpannableString span = new SpannableString(nullToEmpty(text));
		// Matches integers, decimals and an optional trailing percent, so "up 12.5% in 3 days"
		// styles "12.5%" and "3".
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?%?").matcher(span);
		while (m.find()) {
			style(span, context, colorRes, size, m.start(), m.end());
		}
		return span;
	}

	/** 整段文字设为color色, size>0时同时设字号(sp) */
	public static Spannable getSpannableStrblue(String text, Context context, int colorRes, int size) {
		SpannableString span = new SpannableString(nullToEmpty(text));
		style(span, context, colorRes, size, 0, span.length());
		return span;
	}

	private static void style(Spannable span, Context context, int colorRes, int size, int start, int end) {
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (size > 0) {
			// The second argument true makes size scale with screen density instead of being raw
			// pixels.
			span.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void applyTextStyle(TextView textView) {
		// Fake bold thickens the strokes, so it works with fonts that have no bold face.
		textView.getPaint().setFakeBoldText(true);
	}

	public static void setLinktfy(TextView textView) {
		// Only web URLs become clickable; phone numbers and emails are left as plain text.
		Linkify.addLinks(textView, Linkify.WEB_URLS);
	}

	public static String toPinyin(String str) {
		if (str == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				LogUtils.d("StringUtils", e.getMessage());
			}
			// Each char is converted on its own, and the first reading is taken for a char with
			// several readings. Chars without pinyin are lower-cased, so "Li明" gives "liming".
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c).toLowerCase());
		}
		return sb.toString();
	}

	/** 对象各字段的 名=值 */
	public static String objectToString(Object obj) {
		if (obj == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName()).append("{");
		// Walks up to, but not including, Object, so inherited fields appear.
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static and synthetic fields, such as an inner class's outer reference, are
				// skipped.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				// setAccessible lets private fields be read. Output looks like "User{name=a,
				// age=3, }", with a trailing separator.
				field.setAccessible(true);
				try {
					sb.append(field.getName()).append("=").append(field.get(obj)).append(", ");
				} catch (IllegalAccessException e) {
					LogUtils.d("StringUtils", e.getMessage());
				}
			}
		}
		return sb.append("}").toString();
	}

	// ---------------- 日期 ----------------

	/** 今天的 [年, 月, 日, 一年中的第几天] */
	public static int[] getDateParts() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.DAY_OF_YEAR) };
	}

	/** 今年的month月day日是一年中的第几天 */
	public static int dayInYear(int month, int day) {
		Calendar c = Calendar.getInstance();
		// Uses the current year, so after February the day number differs in leap years: March 1
		// is day 61 in a leap year and 60 otherwise.
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.get(Calendar.DAY_OF_YEAR);
	}

	/** 生日提示: 今天 / 明天 / M月D日 */
	public static String birthdayText(int month, int day, int dayInYear) {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (dayInYear == today) {
			return "今天";
		}
		// Compares plain day-of-year numbers. With today 100, a dayInYear of 101 gives "明天"; any
		// other value gives the month and day text.
		if (dayInYear - today == 1) {
			return "明天";
		}
		return month + "月" + day + "日";
	}

	// ---------------- 系统 ----------------

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has a null label and replaces whatever is on the clipboard.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static void showSoftKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so a keyboard that is already shown may be
		// hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void hideSoftKeyBoard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Android 4.0 前的对话框主题没有 setFinishOnTouchOutside */
	public static boolean canFinishOnTouchOutside() {
		// HONEYCOMB is API 11.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static String getDownloadDir() {
		// Returns the public downloads path on external storage without checking that it exists.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	}

	/** 本应用是否在前台 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			// Only the process named exactly as the package matches. A separate process whose name
			// adds a suffix is ignored.
			if (p.processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_FOREGROUND counts. Visible or background states return false.
				return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** 本应用进程是否在运行 */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// Any importance, background included, counts as running.
				if (p.processName.equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
}
