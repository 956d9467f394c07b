/*
 * Holds the views of a single-date row and the Calendar array the row shows. setDates stores that
 * array by reference, so CustomItemClickListener and the start and end listeners change the list
 * entry by writing into holder.dates. Each bind also attaches the activity's shared row click
 * listener to the row's delete, start and end views.
 */
package com.sollazo.business.ui.tryst;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VHcustom {
    private LinearLayout startLayout;
    private TextView startText;
    private LinearLayout endLayout;
    private TextView endText;
    private ImageView deleteIcon;
    Calendar[] dates;
    final TrystAddTimeActivity activity;

    public VHcustom(TrystAddTimeActivity activity, View view) {
        this.activity = activity;
        bindViews(view);
        view.setTag(this);
    }

    public void bindViews(View convertView) {
        startLayout = (LinearLayout) convertView.findViewById(R.id.ll_start_layout);
        startText = (TextView) convertView.findViewById(R.id.tv_start_date);
        endLayout = (LinearLayout) convertView.findViewById(R.id.ll_end_layout);
        endText = (TextView) convertView.findViewById(R.id.tv_end_date);
        deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
    }

    public void setDates(Calendar[] dates) {
        this.dates = dates;

        if (dates != null) {
            // Swaps the two slots in place when the start lies after the end, so the stored entry
            // itself is reordered.
            if (dates[0] != null && dates[1] != null && dates[0].getTimeInMillis() > dates[1].getTimeInMillis()) {
                Calendar t = dates[0];
                dates[0] = dates[1];
                dates[1] = t;
            }

            final Calendar start = dates[0];
            final Calendar end = dates[1];

            // Times show as year-month-day hour:minute, and a missing slot shows as an empty
            // string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String startStr = start != null ? sdf.format(start.getTime()) : "";
            String endStr = end != null ? sdf.format(end.getTime()) : "";

            startText.setText(startStr);
            endText.setText(endStr);
        }

        // 绑定点击事件关系
        deleteIcon.setOnClickListener(activity.customItemClickListener);
        startLayout.setOnClickListener(activity.customItemClickListener);
        endLayout.setOnClickListener(activity.customItemClickListener);
    }
}
