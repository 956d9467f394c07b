/*
 * Writes the end time picked for a single-date row into slot 1 of the row holder's Calendar array.
 * That array is the adapter's own list entry, so the list changes in place. The row is then
 * redrawn, which also swaps start and end if they are reversed, and the confirm button is
 * rechecked.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.ui.tryst.DateChooseDialog.OnCalendarChoseListener;
import com.sollazo.business.utils.UIUtils;

import java.util.Calendar;

class CustomEndTimeListener implements OnCalendarChoseListener {
    private final VHcustom holder;
    final CustomItemClickListener customListener;

    CustomEndTimeListener(CustomItemClickListener customItemClickListener, VHcustom holder) {
        customListener = customItemClickListener;
        this.holder = holder;
    }

    @Override
    public void onCalendarChosen(Calendar cal) {
        if (holder.dates == null) {
            holder.dates = new Calendar[2];
            holder.dates[1] = cal;
        } else {
            // A pick equal to the current start is refused with a toast and nothing changes; no
            // past-time check is made for the end.
            if (holder.dates[0] != null
                    && holder.dates[0].getTimeInMillis() == cal.getTimeInMillis()) {
                UIUtils.showToast("开始、结束时间不能相同");
                return;
            }
            holder.dates[1] = cal;
        }

        holder.setDates(holder.dates);
        customListener.activity.updateConfirmEnabled();
    }
}
