/*
 * Backs the period list outside mode 4097, one row per period of the selected day with no extra
 * row. Each row shows the period's time text, with a suffix in mode 4098 once its end has passed
 * on the selected day, and shows a check image only on the selected row. The selection lives in
 * the public day and selectedPeriod fields, which the activity and its day listener write before
 * calling notifyDataSetChanged.
 */
package com.sollazo.business.ui.tryst;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.widget.calendar.CalendarLayout;

import java.util.ArrayList;

public  class TrystCalendarActivity$PeriodAdapter_Choose extends BaseAdapter {
    
    public ArrayList<TrystCalendarActivity.Period> periods;
    final  TrystCalendarActivity activity;
    
    /**
     * day and selectedPeriod are set together; updateConfirmEnabled enables confirm only when both
     * are non-null.
     */
    public CalendarLayout.DayObj day;
    public TrystCalendarActivity.Period selectedPeriod;
    
    public TrystCalendarActivity$PeriodAdapter_Choose(TrystCalendarActivity activity_input) {
        super();
        activity = activity_input;
        
    }
    
    public TrystCalendarActivity.Period getPeriod(int position){
        // A null list or an index past the end gives null instead of throwing.
        if( periods == null || position > periods.size() - 1){
           return null;
        }
        return periods.get(position);
    }
    
    public void setPeriods(ArrayList<TrystCalendarActivity.Period> array_input){
        periods = array_input;
    }

    @Override
    public int getCount() {
        return periods == null ? 0: periods.size();
    }

    @Override
    public Object getItem(int position) {
        return getPeriod(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        TrystCalendarActivity.Period period = getPeriod(position);
        if(null == convertView){
              
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_tryst_daychose_single , null );
        }
        
        TextView timeView = (TextView)convertView.findViewById(R.id.time_tv);
        CalendarLayout.DayObj day = activity.calendarLayout.getSelectedDay();
        // period is non-null here because position is below getCount.
        String showTimeString = period.getShowTimeString();
        if(activity.calendarMode == 4098){//choose模式，标记已结束的时间段
        	  // The end time is taken on the calendar's selected day, not on this.day. A period
        	  // ending 18:30 gets the suffix from 18:30 on that day onward.
        	  long timeMillis_end = period.getTimeMillis_End(day.year, day.month, day.day);
        	  if( System.currentTimeMillis() >= timeMillis_end){
        		  showTimeString += "(已结束)";
        	  }
        }
        timeView.setText(showTimeString);
        View imageView = convertView.findViewById(R.id.time_selectable_iv);
        // Hidden first because a reused row may still show the check from the period it showed
        // before.
        imageView.setVisibility(View.GONE);
        // The check needs both the same calendar day and an equal period (start and end times), so
        // the same times on another day stay unchecked.
        if( activity.calendarLayout.getSelectedDay().equals( this.day) && period.equals( selectedPeriod))
           imageView.setVisibility(View.VISIBLE);
        return convertView;
    }
    
}
