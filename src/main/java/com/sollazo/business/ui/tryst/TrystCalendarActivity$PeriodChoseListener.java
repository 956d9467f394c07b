/*
 * Takes the period picked in a PeriodDialog for one row of the add list. A null row period means
 * the add row was tapped, so the pick is appended; otherwise the existing period is overwritten in
 * place.
 */
package com.sollazo.business.ui.tryst;

class TrystCalendarActivity$PeriodChoseListener implements PeriodDialog.OnChoseListener{
    
    final TrystCalendarActivity activity;
    
    TrystCalendarActivity.Period period;
    
    public TrystCalendarActivity$PeriodChoseListener(TrystCalendarActivity activity_input,TrystCalendarActivity.Period period_input) {
        activity = activity_input;
        period = period_input;
    }
    
    @Override
    public void onPeriodChosen(TrystCalendarActivity.Period period_chosen) {
       if(period == null){//add 
    	   activity.addAdapter.addPeriod(period_chosen);
    	   activity.addAdapter.notifyDataSetChanged();
       }
       else{
           // Copying into the same object keeps its place in the day's list.
           period.copyValue(period_chosen);
           activity.addAdapter.notifyDataSetChanged();
       }
    }
}
