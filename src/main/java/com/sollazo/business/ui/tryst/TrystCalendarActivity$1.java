package com.sollazo.business.ui.tryst;

import com.sollazo.business.widget.calendar.CalendarLayout;

/**
 * Calendar listener that switches the period list to the periods of the tapped day.
 */
class TrystCalendarActivity$1  implements CalendarLayout.CalendarChangeListener{

    final TrystCalendarActivity activity;
    
    TrystCalendarActivity$1(TrystCalendarActivity activity_input)
    {
      this.activity = activity_input;
    }
    
    @Override
    public void onDaySelected(CalendarLayout.DayObj day,int year,int month,int week_index) {
        
        if(day != null){
            if(activity.mode5 == 4097){
                // Closing days get no add row, so no period can be added to them.
                activity.addAdapter.showAddItem = !day.isClosing();
                activity.addAdapter.setPeriods(day.periodlist);
                activity.addAdapter.notifyDataSetChanged();
                
            }
            else{
                activity.chooseAdapter.setPeriods(day.periodlist);
                if(activity.mode5 == 4098 ){
                    // Selects the first period that has not ended, but only while nothing is
                    // chosen yet. A later day tap therefore never replaces an earlier choice.
                    if( activity.chooseAdapter.day == null && activity.chooseAdapter.selectedPeriod == null){
                        for(TrystCalendarActivity.Period period: day.periodlist){
                            long timeMillis_End   = period.getTimeMillis_End(day.year, day.month, day.day);
                            if( System.currentTimeMillis() < timeMillis_End){//找到第一个可选时间段
                                activity.chooseAdapter.day = day;
                                activity.chooseAdapter.selectedPeriod = period;
                                break;
                            }
                        }
                        activity.updateConfirmEnabled();
                    }
                }
                activity.chooseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Month changes need no action here.
     */
    @Override
    public void onMonthChanged(int year, int month) {
        
    }
}
