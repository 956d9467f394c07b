/*
 * Backs the period list in mode 4097: it shows the selected day's periods and, while showAddItem
 * is set, one extra trailing row whose item is null. addPeriod and removePeriod change the list
 * and also update the calendar's selected day, the activity's dayList and the confirm button. Each
 * period row gets a DeletePeriodListener that calls back into removePeriod. setPeriods stores the
 * day's list by reference, so every add or remove here edits that day's own periodlist.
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

public  class TrystCalendarActivity$PeriodAdapter_ADD extends BaseAdapter {
    
    /**
     * Holds the list given to setPeriods, not a copy; getCount replaces a null list with an empty
     * one.
     */
    public ArrayList<TrystCalendarActivity.Period> periods;
    final   TrystCalendarActivity activity;
    /**
     * When true, the count is periods.size()+1 and the last position is the add row;
     * DaySelectListener sets it false for closing days.
     */
    boolean showAddItem = true;
    public TrystCalendarActivity$PeriodAdapter_ADD(TrystCalendarActivity activity_input) {
        super();
        activity = activity_input;
    }
    
    /**
     * With showAddItem on and 3 periods, getCount is 4, so positions 0 to 2 return periods and
     * position 3 returns null for the add row.
     */
    public TrystCalendarActivity.Period getPeriod(int position){//add 模式才会调用
        if(!showAddItem)
        	 return periods.get(position);
        // Calling getCount here also turns a null list into an empty one; with an empty list,
        // position 0 is the add row.
        if(position >= getCount()-1){
            return null;//为ADD按钮预留
        }
        else{
            return periods.get(position);
        }
    }
    
    /**
     * Removal goes through Period.equals, which compares only start and end times, so the first
     * period with the same times is removed.
     */
    public void removePeriod(TrystCalendarActivity.Period period){
        if(periods != null){
            periods.remove(period);
            // Only when the last period is gone is the selected day's state_type reset to 0 and
            // the calendar redrawn.
            if(periods.size()==0){//如果已经没有可选时间，重置当前日期状态
                CalendarLayout.DayObj day = activity.calendarLayout.getSelectedDay();
                if(day != null){
                    day.state_type = 0;
                    activity.calendarLayout.refresh();
                }
            }
            
            // Runs after the state change because updateConfirmEnabled scans dayList for
            // state_type 8194.
            activity.updateConfirmEnabled();
        }
    }
    
    public void setPeriods(ArrayList<TrystCalendarActivity.Period> array_input){
        periods = array_input;
    }
    
    public void addPeriod(TrystCalendarActivity.Period period){
        if(periods != null){
              // Read before the add, so the calendar is redrawn only when the day goes from no
              // periods to its first one.
              boolean needRefresh = (periods.size()==0);
              periods.add(period);
              CalendarLayout.DayObj day = activity.calendarLayout.getSelectedDay();
              if(day != null){
                 // This state is what updateConfirmEnabled looks for to enable confirm.
                 day.state_type = 8194;
                 if(needRefresh){
                	activity.calendarLayout.refresh();
                 }
              }
              // Registers the day once, so the confirm handler can return it with its periods.
              if(!activity.dayList.contains(day)){
                  activity.dayList.add(day);
              }
              
              activity.updateConfirmEnabled();
        }
    }

    @Override
    public int getCount() {
        
        if(periods == null)
               periods = new  ArrayList<TrystCalendarActivity.Period>();
        // Example: 2 periods with showAddItem true gives 3 rows, with false gives 2.
        return showAddItem ? periods.size()+1 : periods.size();
    }

    @Override
    public Object getItem(int position) {
        return getPeriod(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount(){
        // Type 0 is the add row and type 1 a period row; the ListView reuses a convertView only
        // within one type, so getView can fill a reused view without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getPeriod(position) == null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        TrystCalendarActivity.Period period = getPeriod(position);
        if(null == convertView){
            // Type 0 is exactly the null item from getPeriod, the add row.
            if(getItemViewType(position) == 0)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_tryst_daychose_add , null );
            else
               convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_tryst_daychose_deleteable , null );
        }
        
        if(getItemViewType(position) == 0){//add 布局
            View addView = convertView .findViewById(R.id.add_btn);
            View interval_line_view = convertView.findViewById(R.id.interval_line_view);
            // The add button shows only at position 0, when there are no periods; otherwise the
            // row shows a separator line. With 2 periods the add row sits at position 2 and shows
            // only the line.
            addView.setVisibility(position == 0?View.VISIBLE:View.GONE);
            interval_line_view.setVisibility(position == 0?View.GONE:View.VISIBLE);
        }
        else{//daychose 布局
            TextView timeView = (TextView)convertView.findViewById(R.id.time_tv);
            View     deleteView= convertView.findViewById(R.id.delete_iv);
            timeView.setText(period.getShowTimeString());
            // The tag tells DeletePeriodListener which period this row's delete icon removes.
            deleteView.setTag(period);
            deleteView.setOnClickListener(new TrystCalendarActivity.DeletePeriodListener(this));
        }
        
        return convertView;
    }
    
}
