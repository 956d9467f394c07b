/*
 * Applies the three quick selectors of the weekday panel. Each acts as a toggle: selecting it sets
 * the day views to its set of days, and selecting it again clears every day. The other two
 * selectors are cleared each time. Afterwards the list is refreshed, which also reruns the confirm
 * check.
 */
package com.sollazo.business.ui.tryst;

import android.view.View;

import com.sollazo.business.R;

class WeekQuickSelectListener implements View.OnClickListener {
    final TrystAddTimeActivity activity;

    WeekQuickSelectListener(TrystAddTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isClickAllowed()) {

            boolean selected;

            switch (v.getId()) {
                case R.id.tv_selector_weekend: // 周末
                    // The old state is read first because both the branch and the selector's new
                    // state depend on it.
                    selected = activity.weekendSelector.isSelected();

                    if (selected) {
                        for (View view : activity.weekdayViews) {
                            view.setSelected(false);
                        }
                    } else {
                        final int SIZE = activity.weekdayViews.size();
                        for (int i = 0; i < SIZE; i++) {
                            // weekdayViews runs Monday to Sunday, so indexes above 4 are Saturday
                            // and Sunday; the workday branch below uses indexes 4 and under for
                            // Monday to Friday.
                            activity.weekdayViews.get(i).setSelected(i > 4);
                        }
                    }

                    activity.weekendSelector.setSelected(!selected);

                    // 其他不选择
                    activity.everydaySelector.setSelected(false);
                    activity.weekdaySelector.setSelected(false);
                    break;
                case R.id.tv_selector_weekday: // 工作日
                    selected = activity.weekdaySelector.isSelected();

                    if (selected) {
                        for (View view : activity.weekdayViews) {
                            view.setSelected(false);
                        }
                    } else {
                        final int SIZE = activity.weekdayViews.size();
                        for (int i = 0; i < SIZE; i++) {
                            activity.weekdayViews.get(i).setSelected(i <= 4);
                        }
                    }

                    activity.weekdaySelector.setSelected(!selected);

                    // 其他不选择
                    activity.everydaySelector.setSelected(false);
                    activity.weekendSelector.setSelected(false);
                    break;
                case R.id.tv_selector_everyday: // 每天
                    selected = activity.everydaySelector.isSelected();

                    // Every day takes the inverse of the selector's old state, so all days turn on
                    // or all turn off.
                    for (View view : activity.weekdayViews) {
                        view.setSelected(!selected);
                    }

                    activity.everydaySelector.setSelected(!selected);

                    // 其他不选择
                    activity.weekdaySelector.setSelected(false);
                    activity.weekendSelector.setSelected(false);
                    break;
                default:
                    break;
            }
            // New weekly periods pick up this selection through getSelectedWeekdays in PCListener;
            // rows already in the list keep their own days.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
