/*
 * Converts timestamps in mixed units to milliseconds and renders them as fixed patterns, relative
 * friendly text or chat labels, with calendar helpers alongside. String and long inputs pass
 * through toMillis first and are then formatted by a SimpleDateFormat that format() builds fresh
 * on each call. The friendly and chat paths compare against the current clock through isSameDay,
 * daysBetween and isSameYear, all of which use a Calendar in the device's default time zone.
 */
package com.sollazo.business.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示. 传入的时间可以是秒、0.1秒、毫秒或万分之一秒(聊天记录), 按数量级自动换算.
 */
public class TimeUtil {

	/**
	 * These shared pattern instances are for callers, for example through formatDate(String,
	 * SimpleDateFormat); the methods in this class build their own format on each call.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat TODAY_FORMAT = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat dateFormatDeadline = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** 换算为毫秒 */
	static long toMillis(long time) {
		// The unit is chosen by magnitude. Below 1e10 the value is seconds, so 1234567890 becomes
		// 1234567890000 ms. Below 1e11 it is tenths of a second, below 1e13 it is already
		// milliseconds, and anything larger is ten-thousandths and is divided by 10.
		if (time < 10000000000L) {
			return time * 1000;
		}
		if (time < 100000000000L) {
			return time * 100;
		}
		if (time < 10000000000000L) {
			return time;
		}
		return time / 10;
	}

	private static long toMillis(String time) {
		// The text is parsed as a double and truncated to a whole count before the unit is
		// detected, so any fractional part is dropped.
		return toMillis((long) StringUtils.toDouble(time, 0));
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	// ---------------- 固定格式 ----------------

	public static String formatTime(String time, boolean withClock) {
		return format(withClock ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", toMillis(time));
	}

	public static String formatDate(String time, SimpleDateFormat format) {
		return format.format(new Date(toMillis(time)));
	}

	public static String formatTime(String time) {
		return formatTime(time, true);
	}

	public static String formatTime(long time) {
		return format("yyyy-MM-dd HH:mm", toMillis(time));
	}

	public static String formatDate(long time) {
		return format("yyyy-MM-dd", toMillis(time));
	}

	public static String formatClockTime(long time) {
		return format("HH:mm", toMillis(time));
	}

	/** 同一天时结束只显示时分 */
	public static String formatTimeRange(long begin, long end) {
		if (isSameDay(begin, end)) {
			// isSameDay normalizes units itself, so begin and end may be in any of the units
			// toMillis accepts.
			return formatTime(begin) + "~" + formatClockTime(end);
		}
		return formatTime(begin) + "~" + formatTime(end);
	}

	/** 用pattern格式化, time为秒或毫秒 */
	public static String format13count(String pattern, Long time) {
		return format(pattern, toMillis(time));
	}

	public static String format13count(String pattern, Date date) {
		return format(pattern, date.getTime());
	}

	// ---------------- 友好时间 ----------------

	/** 刚刚 / x分钟前 / x小时前 / 昨天 / x天前 / 日期 */
	public static String getFriendlyTime(String time, boolean withClock) {
		return friendly(toMillis(time), withClock);
	}

	/** time为0.1秒 */
	public static String getFriendlyTimeDe10(String time, boolean withClock) {
		// This multiplies by 100 directly instead of going through toMillis, so the input is
		// treated as tenths of a second whatever its size.
		return friendly(StringUtils.toLong(time) * 100, withClock);
	}

	private static String friendly(long millis, boolean withClock) {
		// A future time gives a negative diff and lands in the just-now branch. A diff of 150000
		// ms gives 150000 / 60000 = 2 minutes.
		long diff = System.currentTimeMillis() - millis;
		if (diff < 60000L) {
			return "刚刚";
		}
		if (diff < 3600000L) {
			return diff / 60000L + "分钟前";
		}
		// This is reached only after at least an hour; hours are truncated, so a diff of 7199999
		// ms shows 1.
		if (isSameDay(millis, System.currentTimeMillis())) {
			return diff / 3600000L + "小时前";
		}
		int days = daysBetween(millis, System.currentTimeMillis());
		if (days == 1) {
			return withClock ? "昨天 " + format("HH:mm", millis) : "昨天";
		}
		// Here the dates differ and the time is in the past, so days is at least 1; 2 and 3 show a
		// day count, and 4 or more fall through to a date.
		if (days <= 3) {
			return days + "天前";
		}
		return format(withClock ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", millis);
	}

	/** 聊天中的时间提示: 今天 HH:mm, 昨天 HH:mm, 今年 MM-dd HH:mm, 更早 yyyy-MM-dd HH:mm */
	public static String formatChatTime(String time) {
		long millis = toMillis(time);
		long now = System.currentTimeMillis();
		if (isSameDay(millis, now)) {
			return format("HH:mm", millis);
		}
		// daysBetween counts calendar-day boundaries, so a message from late the previous evening
		// counts as one day even if only minutes have passed.
		if (daysBetween(millis, now) == 1) {
			return "昨天 " + format("HH:mm", millis);
		}
		if (isSameYear(millis, now)) {
			return format("MM-dd HH:mm", millis);
		}
		return format("yyyy-MM-dd HH:mm", millis);
	}

	// ---------------- 日期计算 ----------------

	private static Calendar calendar(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	/**
	 * The result is counted by stepping a forward one day at a time until it reaches b's year and
	 * day of year, so the cost grows with the gap. When from falls on or after to's date, the
	 * result is 0.
	 */
	private static int daysBetween(long from, long to) {
		Calendar a = calendar(toMillis(from));
		Calendar b = calendar(toMillis(to));
		int days = 0;
		while (a.get(Calendar.YEAR) < b.get(Calendar.YEAR)
				|| (a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR))) {
			a.add(Calendar.DAY_OF_YEAR, 1);
			days++;
		}
		return days;
	}

	public static boolean isSameDay(long t1, long t2) {
		Calendar a = calendar(toMillis(t1));
		Calendar b = calendar(toMillis(t2));
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameYear(long t1, long t2) {
		return calendar(toMillis(t1)).get(Calendar.YEAR) == calendar(toMillis(t2)).get(Calendar.YEAR);
	}

	public static int getYear(Date date) {
		return calendar(date.getTime()).get(Calendar.YEAR);
	}

	/** 1-12 */
	public static int getMonth(Date date) {
		// Calendar months start at 0, hence the +1.
		return calendar(date.getTime()).get(Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return calendar(date.getTime()).get(Calendar.DAY_OF_MONTH);
	}

	/** 0 周日 ... 6 周六 */
	public static int getWeekday(long time) {
		// Calendar's DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the range 0 to 6.
		return calendar(toMillis(time)).get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** 1 周一 ... 7 周日 */
	public static int getWeekday(Date date) {
		int weekday = getWeekday(date.getTime());
		// Raw milliseconds are passed, which toMillis leaves unchanged while they are below 1e13;
		// Sunday's 0 is then remapped to 7.
		return weekday == 0 ? 7 : weekday;
	}

	/** month为1-12 */
	public static int getDaysOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so that only the given year and month decide the
		// result. month - 1 converts to Calendar's 0-based month, and getActualMaximum then yields
		// 28 to 31.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

}
