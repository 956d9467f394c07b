/*
 * Holds the label and delete icon of a Period row, plus the Period it currently shows;
 * TrystTimeAdapter fills period on each bind and WeekdayDeleteListener reads it to remove that
 * entry.
 */
package com.sollazo.business.ui.tryst;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.tryst.TrystCalendarActivity.Period;

public class VHweekday {
    TextView weekdayText;
    ImageView deleteIcon;
    private ImageView arrowIcon;
    public Period period;
    final TrystAddTimeActivity activity;

    public VHweekday(TrystAddTimeActivity activity, View view) {
        this.activity = activity;
        bindViews(view);
        // The tag is how the adapter and the delete listener find this holder from a view.
        view.setTag(this);
    }

    public void bindViews(View convertView) {
        weekdayText = (TextView) convertView.findViewById(R.id.tv_text);
        deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
        arrowIcon = (ImageView) convertView.findViewById(R.id.iv_delete_arrow);
    }
}
