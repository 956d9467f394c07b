/*
 * Toggles one day view in the weekday row, then brings the three quick selectors in line with the
 * resulting set of days and refreshes the list.
 */
package com.sollazo.business.ui.tryst;

import android.view.View;

import java.util.ArrayList;

class WeekdayToggleListener implements View.OnClickListener {
    final TrystAddTimeActivity activity;

    WeekdayToggleListener(TrystAddTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isClickAllowed()) {

            v.setSelected(!v.isSelected());

            // Day numbers are index plus one, from Monday as 1 to Sunday as 7.
            ArrayList<Integer> selects = new ArrayList<Integer>();
            final int SIZE = activity.weekdayViews.size();
            for (int i = 0; i < SIZE; i++) {
                if (activity.weekdayViews.get(i).isSelected()) {
                    selects.add(i + 1);
                }
            }

            // A quick selector ends up selected only when the set matches it exactly: all seven
            // days is every day, exactly 6 and 7 is the weekend, exactly 1 to 5 is workdays. Any
            // other set, such as 1 and 6, clears all three.
            if (selects.size() == 7) {
                // 每天
                activity.everydaySelector.setSelected(true);
                activity.weekdaySelector.setSelected(false);
                activity.weekendSelector.setSelected(false);
            } else {
                if (selects.size() == 2
                        && selects.contains(6)
                        && selects.contains(7)) {
                    // 周末
                    activity.everydaySelector.setSelected(false);
                    activity.weekdaySelector.setSelected(false);
                    activity.weekendSelector.setSelected(true);
                } else {
                    if (selects.size() == 5
                            && selects.contains(1)
                            && selects.contains(2)
                            && selects.contains(3)
                            && selects.contains(4)
                            && selects.contains(5)) {
                        // 工作日
                        activity.everydaySelector.setSelected(false);
                        activity.weekdaySelector.setSelected(true);
                        activity.weekendSelector.setSelected(false);
                    } else {
                        // 其他
                        activity.everydaySelector.setSelected(false);
                        activity.weekdaySelector.setSelected(false);
                        activity.weekendSelector.setSelected(false);
                    }
                }
            }
            // The refresh redraws rows and reruns the confirm check; it does not change the days
            // stored in existing periods.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
