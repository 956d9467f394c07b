/*
 * Receives a Period from PeriodDialog and either adds it to the list, when constructed with a null
 * period, or copies its values into the existing period being edited.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.ui.tryst.PeriodDialog.OnChoseListener;
import com.sollazo.business.ui.tryst.TrystCalendarActivity.Period;
import com.sollazo.business.utils.UIUtils;

class PCListener implements OnChoseListener {
    Period period;
    final TrystAddTimeActivity activity;

    public PCListener(TrystAddTimeActivity activity, Period period) {
        this.activity = activity;
        this.period = period;
    }

    @Override
    public void onPeriodChosen(Period period_new) {

        // 如果是周循环模式
        if (activity.dateType == TrystAddTimeActivity.DATETYPE_WEEKPERIOD) {
            // In weekly mode the current weekday selection is attached before the duplicate check,
            // so the check sees it; no selected day means all seven.
            period_new.weekdaylist = activity.getSelectedWeekdays();
        }

        // 检查是否已存在
        if (activity.adapter.items.size() > 0) {
            for (Object item : activity.adapter.items) {
                // The loop variable shadows the field. Any listed Period for which equalsWeek
                // holds against the new one stops the add or edit with a toast.
                Period period = (Period) item;
                if (period != null && period.equalsWeek(period_new)) {
                    UIUtils.showToast("此时段以存在");
                    return;
                }
            }
        }

        if (period == null) {
            // 添加
            activity.adapter.addItem(period_new);

            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(130);
        } else {
            // 直接修改
            period.copyValue(period_new);
            activity.adapter.notifyDataSetChanged();
        }

    }
}
