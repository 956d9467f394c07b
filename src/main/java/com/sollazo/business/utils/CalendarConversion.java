/*
 * Converts a Gregorian date to a lunar month and day using a per-year bit table that starts at
 * 1900. The constructor counts whole days from a fixed base date, then subtracts whole lunar
 * years, then months including any leap month, until the remainder fits inside one month.
 * getChineseDate turns the stored month, day and leap flag into text.
 */
package com.sollazo.business.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历(1900-2049)
 */
public class CalendarConversion {

	/**
	 * The entry index is year minus 1900. Bits 0x8000 down to 0x10 mark months 1 to 12 as 30 days
	 * long (29 otherwise). The low four bits give the leap month, with 0 meaning none, and 0x10000
	 * makes that leap month 30 days.
	 */
	private static final long[] LUNAR_INFO = { 0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554,
			0x056a0, 0x09ad0, 0x055d2, 0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2,
			0x095b0, 0x14977, 0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2,
			0x04970, 0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, 0x06ca0,
			0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, 0x0aea6, 0x0ab50,
			0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, 0x096d0, 0x04dd5, 0x04ad0,
			0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, 0x095b0, 0x049b0, 0x0a974, 0x0a4b0,
			0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, 0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50,
			0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, 0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0,
			0x0abb7, 0x025d0, 0x092d0, 0x0cab5, 0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0,
			0x15176, 0x052b0, 0x0a930, 0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260,
			0x0ea65, 0x0d530, 0x05aa0, 0x076a3, 0x096d0, 0x04bd7, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520,
			0x0dd45, 0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0 };

	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private int month;
	private int day;
	private boolean leap;

	public CalendarConversion(Calendar cal) {
		// Both dates are built in UTC with cleared time fields, so their difference is an exact
		// number of days with no daylight-saving shift; only the input's year, month and day are
		// used.
		Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// Example: an input of 1900-02-01 gives an offset of 1.
		int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

		int year = 1900;
		// The year loop stops at 2049 even if days remain, so the month search then runs inside
		// the 2049 row.
		while (year < 2049 && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		int leapMonth = leapMonth(year);
		int m = 1;
		// The leap flag means the current step is the extra month after month m. After a regular
		// month equal to leapMonth, the loop stays on m and sets leap; after the leap month, it
		// clears the flag and advances. If the loop breaks with leap still set, the date falls in
		// the leap month.
		while (m <= 12) {
			int days = leap ? leapDays(year) : monthDays(year, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (leap) {
				leap = false;
				m++;
			} else if (m == leapMonth) {
				leap = true;
			} else {
				m++;
			}
		}
		// day is 1-based, so a remaining offset of 0 is the first day of the month.
		month = Math.min(m, 12);
		day = offset + 1;
	}

	/** 如 "闰四月初八" */
	public String getChineseDate() {
		// month runs 1 to 12 and maps to MONTHS at index month - 1.
		return (leap ? "闰" : "") + MONTHS[month - 1] + "月" + dayText(day);
	}

	/**
	 * Examples: 1 gives 初一, 15 gives 十五, 23 gives 廿三. Exact tens are handled first because the
	 * general rule would index DIGITS with -1.
	 */
	private static String dayText(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		String[] tens = { "初", "十", "廿" };
		return tens[day / 10] + DIGITS[day % 10 - 1];
	}

	private static int yearDays(int y) {
		// 348 is twelve 29-day months; each set month bit adds one day, and the leap month's
		// length is added last.
		int sum = 348;
		for (long i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - 1900] & i) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	private static int leapMonth(int y) {
		return (int) (LUNAR_INFO[y - 1900] & 0xf);
	}

	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int y, int m) {
		// Month m is tested at bit 0x10000 >> m, so month 1 reads 0x8000 and month 12 reads 0x10.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}
}
