/*
 * Handles the add button, back and confirm. Add opens the dialog for the current mode. Confirm
 * returns the mode and the list to the caller as the activity result, then closes the screen.
 */
package com.sollazo.business.ui.tryst;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.R;

class TopBarClickListener implements View.OnClickListener {
    final TrystAddTimeActivity activity;

    TopBarClickListener(TrystAddTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isClickAllowed()) {
            switch (v.getId()) {
                case R.id.ll_tryst_add: // +
                    // The literals 1, 2 and 3 match DATETYPE_NORMAL, DATETYPE_PERIOD and
                    // DATETYPE_WEEKPERIOD. Single dates chain a start dialog and then an end
                    // dialog. Both period modes open an empty PeriodDialog whose listener gets a
                    // null period, so it adds rather than edits.
                    switch (activity.dateType) {
                        case 1: {
                            // 选择时间
                            DateChooseDialog dialog = new DateChooseDialog(activity.activity,
                                    null, "开始时间");
                            dialog.setOnCalendarChoseListener(new StartTimeChoseListener(this));
                            dialog.show();
                            break;
                        }
                        case 2: {
                            PeriodDialog dialog = new PeriodDialog(activity.activity, null);
                            dialog.setOnChoseListener(new PCListener(activity, null));
                            dialog.show();
                            break;
                        }
                        case 3: {
                            PeriodDialog dialog = new PeriodDialog(activity.activity, null);
                            dialog.setOnChoseListener(new PCListener(activity, null));
                            dialog.show();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case R.id.printmenu_btn_back: // 返回
                    activity.finish();
                    break;
                case R.id.printmenu_tv_confirm: // 确定
                    // The list goes out under EXTRA_DATALIST through the Serializable putExtra
                    // overload; only single-date mode removes repeated start and end pairs first.
                    Intent intent = new Intent();
                    intent.putExtra(TrystAddTimeActivity.EXTRA_DATATYPE, activity.dateType);
                    if (activity.dateType == TrystAddTimeActivity.DATETYPE_NORMAL) {
                        // removeDuplicatePeriods casts each item to Calendar[]. This holds because
                        // a mode switch clears the list and daily mode only adds Calendar arrays.
                        intent.putExtra(TrystAddTimeActivity.EXTRA_DATALIST, activity.removeDuplicatePeriods(activity.adapter.items));
                    } else if (activity.dateType == TrystAddTimeActivity.DATETYPE_PERIOD) {
                        intent.putExtra(TrystAddTimeActivity.EXTRA_DATALIST, activity.adapter.items);
                    } else if (activity.dateType == TrystAddTimeActivity.DATETYPE_WEEKPERIOD) {
                        intent.putExtra(TrystAddTimeActivity.EXTRA_DATALIST, activity.adapter.items);
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    break;
            }
        }
    }
}
