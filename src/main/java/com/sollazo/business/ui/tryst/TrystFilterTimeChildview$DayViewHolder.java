/*
 * Draws one calendar cell. bind first resets the background, text colour and range mark to their
 * defaults, because the adapter reuses cell views. It then shows the day number and, using the
 * owner panel's startDay and endDay, marks the cell as a selected end or as lying inside the
 * range. Padding cells with a missing or non-positive day hide their text.
 */
package com.sollazo.business.ui.tryst;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.widget.calendar.CalendarLayout;

class TrystFilterTimeChildview$DayViewHolder {
		final TrystFilterTimeChildview owner;		
		public ImageView rangeMark;
	    private TextView dayText;
	    private View root;

		public TrystFilterTimeChildview$DayViewHolder(TrystFilterTimeChildview childview, View view) {
			owner = childview;
	        root = view;
	        findViews(view);
	    }

	    public void findViews(View v) {
	    	dayText = (TextView)v.findViewById(R.id.dayText);
	        rangeMark = (ImageView)v.findViewById(R.id.rangeMark);
	    }

		public void bind(CalendarLayout.DayObj day, int position, TrystFilterTimeChildview$CalendarAdapter adapter) {
	        root.setBackgroundColor(Color.WHITE);
	        dayText.setTextColor(dayText.getContext().getResources().getColor(R.color.gray_999999));
	        rangeMark.setVisibility(View.GONE);
	        if(day != null && day.day > 0) {
	            dayText.setText(day.day + "");
	            dayText.setVisibility(View.VISIBLE);
	            // Either end day gets the mark outright. Other days are marked only when both ends
	            // are set and differ, and the day falls strictly between the earlier and the later
	            // end, so ends picked in either order work. Example: ends on the 20th and the 5th
	            // mark the 6th through the 19th here, and the 5th and the 20th through the else
	            // branch.
	            if(!day.equals(this.owner.startDay) && !day.equals(this.owner.endDay)) {
	                if(this.owner.startDay != null && this.owner.endDay != null && !this.owner.startDay.equals(this.owner.endDay)) {
	                    long start = this.owner.startDay.getLongTime();
	                    long end = this.owner.endDay.getLongTime();
	                    long sstart = Math.min(start, end);
	                    long send = Math.max(start, end);
	                    long dayLong = day.getLongTime();
	                    if(sstart < dayLong && dayLong < send) {
	                        this.rangeMark.setVisibility(View.VISIBLE);
	                        this.dayText.setTextColor(Color.WHITE);
	                    }
	                }
	            } else {
	                this.rangeMark.setVisibility(View.VISIBLE);
	                this.dayText.setTextColor(Color.WHITE);
	            }
	        } else {
	            this.dayText.setVisibility(View.GONE);
	        }

	    }
	}
