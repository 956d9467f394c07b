/*
 * Completes the row created by StartTimeChoseListener: the picked end goes into slot 1 of that
 * same array, which is already in the list, and then the list redraws and confirm is rechecked.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.ui.tryst.DateChooseDialog.OnCalendarChoseListener;
import com.sollazo.business.utils.UIUtils;

import java.util.Calendar;

class EndTimeChoseListener implements OnCalendarChoseListener {
    private final Calendar[] calendars;
    final StartTimeChoseListener startListener;

    EndTimeChoseListener(StartTimeChoseListener startListener, Calendar[] calendars) {
        this.startListener = startListener;
        this.calendars = calendars;
    }

    @Override
    public void onCalendarChosen(Calendar cal) {
        if (calendars[0] != null && calendars[0].getTimeInMillis() == cal.getTimeInMillis()) {
            UIUtils.showToast("开始、结束时间不能相同");
            return;
        }

        // An end before the start is accepted here; the row's setDates swaps the pair when the row
        // is drawn.
        calendars[1] = cal;
        startListener.topBarListener.activity.adapter.notifyDataSetChanged();
        startListener.topBarListener.activity.updateConfirmEnabled();
    }
}
