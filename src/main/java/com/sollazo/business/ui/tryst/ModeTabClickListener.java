/*
 * Switches the screen between its three entry modes when a mode tab is clicked: it marks one tab
 * selected, shows the weekday panel only for the weekly mode, and sets the activity's dateType.
 * The daily tab maps to DATETYPE_NORMAL, weekly to DATETYPE_WEEKPERIOD and period to
 * DATETYPE_PERIOD.
 */
package com.sollazo.business.ui.tryst;

import android.view.View;

import com.sollazo.business.R;

class ModeTabClickListener implements View.OnClickListener {
    final TrystAddTimeActivity activity;

    ModeTabClickListener(TrystAddTimeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.isClickAllowed()) {
            // Kept so that clicking the tab that is already active leaves the list alone.
            final int lastType = activity.dateType;

            switch (v.getId()) {
                case R.id.tab_period:
                    activity.dailyTab.setSelected(false);
                    activity.weeklyTab.setSelected(false);
                    activity.periodTab.setSelected(true);
                    activity.setWeekdayPanelVisible(false);
                    activity.dateType = TrystAddTimeActivity.DATETYPE_PERIOD;
                    break;
                case R.id.tab_weekly:
                    activity.dailyTab.setSelected(false);
                    activity.weeklyTab.setSelected(true);
                    activity.periodTab.setSelected(false);
                    activity.setWeekdayPanelVisible(true);
                    activity.dateType = TrystAddTimeActivity.DATETYPE_WEEKPERIOD;
                    break;
                case R.id.tab_daily:
                    activity.dailyTab.setSelected(true);
                    activity.weeklyTab.setSelected(false);
                    activity.periodTab.setSelected(false);
                    activity.setWeekdayPanelVisible(false);
                    activity.dateType = TrystAddTimeActivity.DATETYPE_NORMAL;
                    break;
                default:
                    break;
            }

            // 统一切换！~
            if (lastType != activity.dateType) {
                // Daily mode lists Calendar arrays while the other two modes list Period objects,
                // so any change of mode empties the list. The invalidate call also reruns the
                // confirm check, which then disables confirm.
                activity.adapter.items.clear();
                activity.adapter.notifyDataSetInvalidated();
            }

        }
    }
}
