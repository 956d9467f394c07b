/*
 * Starts adding a single-date row. A start in the past is refused; otherwise a two-slot array
 * holding only the start is appended and shown. An end-time dialog then opens, and its listener
 * fills slot 1 of that same array.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.ui.tryst.DateChooseDialog.OnCalendarChoseListener;
import com.sollazo.business.utils.UIUtils;

import java.util.Calendar;

class StartTimeChoseListener implements OnCalendarChoseListener {
    final TopBarClickListener topBarListener;

    StartTimeChoseListener(TopBarClickListener topBarClickListener) {
        topBarListener = topBarClickListener;
    }

    @Override
    public void onCalendarChosen(Calendar calendar) {
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            UIUtils.showToast("不能选择过去时");
            return;
        }

        final Calendar[] item = new Calendar[2];
        item[0] = calendar;

        // The row is added before the end is known, so confirm stays disabled until an end is set,
        // either here or later through the row's end box.
        topBarListener.activity.adapter.addItem(item);
        topBarListener.activity.adapter.notifyDataSetChanged();
        topBarListener.activity.listView.setSelection(130);

        // 选择时间
        DateChooseDialog dialog = new DateChooseDialog(topBarListener.activity.activity,
                null, "结束时间");
        dialog.setOnCalendarChoseListener(new EndTimeChoseListener(this, item));
        dialog.show();
    }

}
