/*
 * Removes the Period of a weekly or period row when its delete icon is clicked, finding the row's
 * holder through the tag of the icon's parent view, then refreshes the list.
 */
package com.sollazo.business.ui.tryst;

import android.view.View;

class WeekdayDeleteListener implements View.OnClickListener {
    final TrystTimeAdapter adapter;

    WeekdayDeleteListener(TrystTimeAdapter trystTimeAdapter) {
        adapter = trystTimeAdapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.isClickAllowed()) {
            View parent = (View) v.getParent();
            VHweekday holder = (VHweekday) parent.getTag();
            if (holder == null) {
                return;
            }

            if (holder != null
                    && holder.period != null
                    && adapter.activity.adapter != null
                    && adapter.activity.adapter.items != null) {
                // ArrayList.remove uses Period's equals and removes only the first match.
                adapter.activity.adapter.items.remove(holder.period);
                adapter.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
