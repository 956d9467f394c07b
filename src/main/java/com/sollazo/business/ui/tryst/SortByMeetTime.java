/*
 * Orders list entries by start time, ascending: Calendar arrays by slot 0, and Periods by the
 * start value computed against one fixed date shared by both sides.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.ui.tryst.TrystCalendarActivity.Period;

import java.util.Calendar;
import java.util.Comparator;

class SortByMeetTime implements Comparator<Object> {
    @Override
    public int compare(Object lhs, Object rhs) {
        long t1 = 0, t2 = 0;

        if (lhs instanceof Calendar[] && rhs instanceof Calendar[]) {
            Calendar[] date1 = TrystAddTimeActivity.toCalendarArray(lhs);
            Calendar[] date2 = TrystAddTimeActivity.toCalendarArray(rhs);
            t1 = date1[0].getTimeInMillis();
            t2 = date2[0].getTimeInMillis();
        } else if (lhs instanceof Period && rhs instanceof Period) {
            t1 = ((Period) lhs).getTimeMillis_Start(2016, 4, 27);
            t2 = ((Period) rhs).getTimeMillis_Start(2016, 4, 27);
        }

        // Mixed or unknown types leave both times at 0 and compare as equal; comparing the longs
        // avoids the overflow a subtraction could cause.
        return t1 > t2 ? 1 : (t1 != t2 ? -1 : 0);
    }
}
