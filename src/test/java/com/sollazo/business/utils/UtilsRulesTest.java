/*
 * Pins down the shared helpers in StringUtils, JSONUtils, TimeUtil and CalendarConversion with
 * fixed inputs and expected outputs. Each method covers one helper family and needs no server or
 * screen: chat table names, time-unit conversion, date display, weekdays, money and image URLs,
 * and reply parsing.
 */
package com.sollazo.business.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the shared helpers that chat storage, feeds and payments rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	@Test
	public void chatTablesAreKeptApartByOwnerPeerAndKind() {
		// The same owner and peer give the same name, while another owner or the circle kind gives
		// another. The name is the prefix plus 32 hex characters.
		String point = StringUtils.getPointTableName("7", "42");
		assertEquals(point, StringUtils.getPointTableName("7", "42"));
		assertNotEquals(point, StringUtils.getPointTableName("8", "42"));
		assertNotEquals(point, StringUtils.getCircleTableName("7", "42"));
		assertTrue(point.matches("T_POINT_[0-9a-f]{32}"));
	}

	@Test
	public void serverTimesBecomeTenthsOfSecondsAndChatTimesTenThousandths() {
		// A seconds value with one decimal loses its point and becomes tenths, so "1404000000.1"
		// gives 14040000001. Whole seconds are multiplied by 10. An 11-digit tenths value passes
		// through unchanged.
		assertEquals(14040000001L, StringUtils.removePointbig10000ToLong("1404000000.1"));
		assertEquals(14040000000L, StringUtils.removePointbig10000ToLong("1404000000"));
		assertEquals(14040000001L, StringUtils.removePointbig10000ToLong("14040000001"));
		// Ten-digit seconds and thirteen-digit milliseconds both come out as seconds × 10000.
		assertEquals(Long.valueOf(14040000000000L), StringUtils.parseTime("1404000000"));
		assertEquals(Long.valueOf(14040000000000L), StringUtils.parseTime("1404000000000"));
	}

	@Test
	public void allTimeUnitsShowTheSameDay() {
		// The same noon is passed as milliseconds, seconds, tenths and ten-thousandths; formatDate
		// tells them apart and prints one day.
		String day = TimeUtil.formatDate(new GregorianCalendar(2016, Calendar.MARCH, 8, 12, 0).getTimeInMillis());
		long seconds = new GregorianCalendar(2016, Calendar.MARCH, 8, 12, 0).getTimeInMillis() / 1000;
		assertEquals("2016-03-08", day);
		assertEquals(day, TimeUtil.formatDate(seconds));
		assertEquals(day, TimeUtil.formatDate(seconds * 10));
		assertEquals(day, TimeUtil.formatDate(seconds * 10000));
		assertTrue(TimeUtil.isSameDay(seconds, seconds * 1000));
	}

	@Test
	public void weekdaysFollowTheirCallersConventions() {
		long sunday = new GregorianCalendar(2016, Calendar.MARCH, 6, 12, 0).getTimeInMillis();
		// The long overload counts Sunday as 0 and the Date overload as 7. Month 2 is February,
		// which has 29 days in 2016.
		assertEquals(0, TimeUtil.getWeekday(sunday));
		assertEquals(7, TimeUtil.getWeekday(new java.util.Date(sunday)));
		assertEquals(29, TimeUtil.getDaysOfMonth(2016, 2));
	}

	@Test
	public void moneyAndImageSizesAreFormattedForDisplay() {
		// Amounts are in fen: 1200 shows as "12" with no decimals, and 1205 as "12.05".
		assertEquals("12", StringUtils.formatMoney(1200));
		assertEquals("12.05", StringUtils.formatMoney(1205));
		// The size suffix goes just before the file extension.
		assertEquals("http://img.example/a/b_s.jpg", StringUtils.getImgUrl("http://img.example/a/b.jpg", "_s"));
		assertEquals("四月初八", new CalendarConversion(new GregorianCalendar(2016, Calendar.MAY, 14)).getChineseDate());
		assertEquals("闰四月初一", new CalendarConversion(new GregorianCalendar(2020, Calendar.MAY, 23)).getChineseDate());
	}

	@Test
	public void repliesAreReadWithDefaults() {
		assertArrayEquals(new String[] { "-1999", "token expired" },
				StringUtils.getErrorMsg("{\"success\":0,\"error\":{\"code\":-1999,\"message\":\"token expired\"}}"));
		// The reply "null" parses to null, and a JSON null falls back to the given default.
		assertNull(StringUtils.parseResponse("null"));
		assertEquals(Integer.valueOf(1), JSONUtils.getInt("{\"success\":1}", "success", 0));
		assertEquals("x", JSONUtils.getString("{\"a\":null}", "a", "x"));
		assertFalse(JSONUtils.isJson("not json"));
	}
}
