/*
 * Backs the list with one mutable item list shared with the listener classes, which add, remove
 * and edit its entries directly. Period objects are drawn as weekday rows, and anything else as a
 * single-date row converted with toCalendarArray. The refresh methods also rerun the activity's
 * confirm check, so any change reported through them updates the confirm button.
 */
package com.sollazo.business.ui.tryst;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollazo.business.R;
import com.sollazo.business.ui.tryst.TrystCalendarActivity.Period;

import java.util.ArrayList;
import java.util.Calendar;

class TrystTimeAdapter extends BaseAdapter {
    final TrystAddTimeActivity activity;
    ArrayList<Object> items = new ArrayList<Object>();

    TrystTimeAdapter(TrystAddTimeActivity activity) {
        this.activity = activity;
    }

    public void addItem(Object item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView recycle a row only for a row of the same kind: type 0 for
        // Calendar arrays, type 1 for Periods.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Period ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The holder constructors tag the new view with themselves, so a recycled view already
        // carries the right holder.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(activity.activity).inflate(R.layout.item_tryst_timeinterval, null);
                    new VHcustom(activity, convertView);
                    break;
                case 1:
                    convertView = LayoutInflater.from(activity.activity).inflate(R.layout.item_tryst_timeinterval_weeked, null);
                    new VHweekday(activity, convertView);
                    break;
            }
        }

        if (type == 0) {
            Calendar[] dates = TrystAddTimeActivity.toCalendarArray(getItem(position));
            ((VHcustom) convertView.getTag()).setDates(dates);
        } else {
            Period period = (Period) getItem(position);
            VHweekday holder = (VHweekday) convertView.getTag();
            if (activity.dateType == TrystAddTimeActivity.DATETYPE_WEEKPERIOD) {

                // Weekly label: a day list of one to six entries gets the weekly prefix plus its
                // weekday characters, while null, empty or all seven keep the every-day prefix.
                // For example, [6, 7] gives the weekly prefix plus two characters.
                String weekday = "每天";
                if (period.weekdaylist != null
                        && period.weekdaylist.size() > 0
                        && period.weekdaylist.size() < 7) {
                    weekday = "每周" + TrystAddTimeActivity.formatWeekdays(period.weekdaylist);
                }

                holder.weekdayText.setText(weekday + period.getShowTimeString());
            } else {
                holder.weekdayText.setText(period.getShowTimeString());
            }

            holder.period = period;
            // The holder's period and the delete listener are reset on every bind because a
            // recycled view may have shown another Period.
            holder.deleteIcon.setOnClickListener(new WeekdayDeleteListener(this));
        }

        return convertView;
    }

    /**
     * Both refresh methods also rerun updateConfirmEnabled.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        activity.updateConfirmEnabled();
    }

    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        activity.updateConfirmEnabled();
    }
}
