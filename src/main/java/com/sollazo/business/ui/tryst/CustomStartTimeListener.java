/*
 * Writes the start time picked for a single-date row into slot 0 of the row holder's shared
 * Calendar array, then redraws the row and rechecks the confirm button.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.ui.tryst.DateChooseDialog.OnCalendarChoseListener;
import com.sollazo.business.utils.UIUtils;

import java.util.Calendar;

class CustomStartTimeListener implements OnCalendarChoseListener {
    private final VHcustom holder;
    final CustomItemClickListener customListener;

    CustomStartTimeListener(CustomItemClickListener customItemClickListener, VHcustom holder) {
        customListener = customItemClickListener;
        this.holder = holder;
    }

    @Override
    public void onCalendarChosen(Calendar cal) {
        // A start earlier than the current moment is refused with a toast, as is a start equal to
        // the existing end.
        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
            UIUtils.showToast("不能选择过去时");
            return;
        }

        if (holder.dates == null) {
            holder.dates = new Calendar[2];
            holder.dates[0] = cal;
        } else {
            if (holder.dates[1] != null
                    && holder.dates[1].getTimeInMillis() == cal.getTimeInMillis()) {
                UIUtils.showToast("开始、结束时间不能相同");
                return;
            }
            holder.dates[0] = cal;
        }

        // setDates swaps the two slots if the new start now lies after the end.
        holder.setDates(holder.dates);
        customListener.activity.updateConfirmEnabled();
    }
}
