/*
 * Handles the delete icon and the start and end boxes of a single-date row. The row holder is
 * found through the tag of the clicked view's parent, so these views must sit directly in the row
 * view that VHcustom tagged. Delete removes the entry from the list, and each box opens a date
 * dialog whose result goes to the matching start or end listener.
 */
package com.sollazo.business.ui.tryst;

import android.view.View;

import com.sollazo.business.R;

import java.util.Calendar;

class CustomItemClickListener implements View.OnClickListener {
    final TrystAddTimeActivity activity;

    CustomItemClickListener(TrystAddTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isClickAllowed()) {
            View parent = (View) v.getParent();
            VHcustom holder = (VHcustom) parent.getTag();
            if (holder == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.iv_delete: {
                    if (holder != null
                            && holder.dates != null
                            && activity.adapter != null
                            && activity.adapter.items != null) {
                        // ArrayList.remove uses equals, which for arrays is identity, so this
                        // removes exactly the array the holder shares with the adapter.
                        activity.adapter.items.remove(holder.dates);
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case R.id.ll_start_layout: {
                    // The dialog is seeded with the row's current start, or with null when the row
                    // has no dates yet.
                    Calendar date = holder.dates != null ? holder.dates[0] : null;
                    DateChooseDialog dialog = new DateChooseDialog(activity.activity,
                            date, "开始时间");
                    dialog.setOnCalendarChoseListener(new CustomStartTimeListener(this, holder));
                    dialog.show();
                    break;
                }
                case R.id.ll_end_layout: {
                    Calendar date = holder.dates != null ? holder.dates[1] : null;
                    DateChooseDialog dialog = new DateChooseDialog(activity.activity,
                            date, "结束时间");
                    dialog.setOnCalendarChoseListener(new CustomEndTimeListener(this, holder));
                    dialog.show();
                    break;
                }
            }
        }
    }
}
