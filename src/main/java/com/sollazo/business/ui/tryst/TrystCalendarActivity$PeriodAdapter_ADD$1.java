package com.sollazo.business.ui.tryst;

import android.view.View;

/**
 * Handler for the delete icon. The tag is the row's Period set in getView, and removal matches on
 * time fields through Period.equals.
 */
class TrystCalendarActivity$PeriodAdapter_ADD$1  implements View.OnClickListener{

    final TrystCalendarActivity$PeriodAdapter_ADD adapter;
    
    TrystCalendarActivity$PeriodAdapter_ADD$1(TrystCalendarActivity$PeriodAdapter_ADD adapter_input)
    {
      this.adapter = adapter_input;
    }
    
    @Override
    public void onClick(View v) {
        
        TrystCalendarActivity.Period tag = (TrystCalendarActivity.Period)v.getTag();
        if(tag != null){
           if(null != adapter.activity.addAdapter){
        	   adapter.activity.addAdapter.removePeriod(tag);
        	   adapter.activity.addAdapter.notifyDataSetChanged();
           }
        }
    }
}
