/*
 * Checks the Period type from TrystCalendarActivity: sorting a list by start time, the shown time
 * string and duration, a round trip through an Android Parcel that keeps the weekdays, and the
 * legality check on start and end times.
 */
package com.sollazo.business.ui.tryst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meeting periods a skill's publisher picks: they are sorted, checked and travel in intents. */
@RunWith(RobolectricTestRunner.class)
public class PeriodTest {

	@Test
	public void periodsSortByStartAndTravelThroughAParcel() {
		TrystCalendarActivity.Period late = new TrystCalendarActivity.Period(14, 0, 16, 30);
		TrystCalendarActivity.Period early = new TrystCalendarActivity.Period(9, 5, 11, 0);
		early.weekdaylist = new ArrayList<Integer>(Arrays.asList(1, 3));
		ArrayList<TrystCalendarActivity.Period> list = new ArrayList<TrystCalendarActivity.Period>(Arrays.asList(late, early));
		// Sorting puts early (09:05) first even though it was added second.
		TrystCalendarActivity.Period.sortPeriodList(list);
		assertEquals("09:05-11:00", list.get(0).getShowTimeString());
		// 09:05 to 11:00 is 1 h 55 min, so the duration in minutes is 115.
		assertEquals(115, list.get(0).getDuration());

		Parcel parcel = Parcel.obtain();
		early.writeToParcel(parcel, 0);
		// Reading must restart at offset 0, where the write began.
		parcel.setDataPosition(0);
		TrystCalendarActivity.Period copy = TrystCalendarActivity.Period.CREATOR.createFromParcel(parcel);
		assertTrue(copy.equalsWeek(early));
	}

	@Test
	public void aPeriodMustEndAfterItStartsOnTheSameDay() {
		assertTrue(new TrystCalendarActivity.Period(9, 0, 9, 30).isLegal());
		// 23:00 to 00:30 crosses midnight, so the end falls before the start.
		assertFalse(new TrystCalendarActivity.Period(23, 0, 0, 30).isLegal());
		// A start minute of 60 is rejected.
		assertFalse(new TrystCalendarActivity.Period(9, 60, 10, 0).isLegal());
	}
}
