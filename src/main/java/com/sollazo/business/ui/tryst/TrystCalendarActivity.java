/*
 * Screen for picking dates and time periods on a calendar, in one of several modes read from the
 * launching Intent. In mode 4097 the user builds periods per day through the add adapter and
 * PeriodDialog, and confirm returns every day in dayList that has periods. In other modes the user
 * picks one period of one day through the choose adapter, and confirm returns that day and period.
 * initListener reads the intent, creates the adapter and picks a start day, relying on initView
 * having bound the views first. Day taps on the calendar reach DaySelectListener, which loads that
 * day's periods into the active adapter.
 */
package com.sollazo.business.ui.tryst;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.MyGridView;
import com.sollazo.business.widget.calendar.CalendarLayout;
import com.sina.weibo.sdk.utils.LogUtil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

public class TrystCalendarActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private TextView confirmView;
    private ImageView prevArrow;
    private ImageView nextArrow;
    private RelativeLayout headerLayout;
    private ImageView closeIcon;
    private Button backButton;
    private TextView subtitleView;
    private RelativeLayout titleLayout;
    private TextView titleView;
    /**
     * Stays 4097 only when the Intent has no extras; with extras but no mode key, the mode becomes
     * 4098.
     */
    public int calendarMode = 4097;

    
    private ImageView leftArrow;
    private TextView  monthView;
    private ImageView rightArrow;
    private LinearLayout weekHeaderLayout;
    private MyGridView weekGrid;
    
    private ListView periodList;
    CalendarLayout calendarLayout;
    
    /**
     * Days passed in by the caller; addPeriod appends newly edited days, and confirm in mode 4097
     * returns the ones that have periods.
     */
    ArrayList<CalendarLayout.DayObj> dayList = new ArrayList<CalendarLayout.DayObj>();
    
    /**
     * Only read from the Intent in mode 4098; used to reopen the screen on an earlier choice.
     */
    CalendarLayout.DayObj	  chosenDay    = null;//choose模式使用
    Period    chosenPeriod = null;//choose模式使用
    
    /**
     * periodList must already be bound by bindViews, because the adapter is attached to it here.
     */
    private void initIntentData() {
        if(getIntent() != null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            calendarMode = intent.getExtras().getInt("EXTRA_MODE_K", 4098);
            // A missing key gives null, which is replaced by an empty list so the size checks and
            // loops later don't fail.
            dayList = intent.getExtras().getParcelableArrayList("EXTRA_OLDDATA_K");
            if(dayList == null){
                dayList = new ArrayList<CalendarLayout.DayObj>();
            }
            if(4098 == calendarMode){
                chosenDay    = intent.getExtras().getParcelable("EXTRA_CHOOSE_DAYOBJ");
                chosenPeriod = intent.getExtras().getParcelable("EXTRA_CHOOSE_PERIOD");
            }
        }
		// Exactly one of addAdapter and chooseAdapter is created; the rest of the class picks
		// between them by calendarMode, not by null checks.
		if(calendarMode == 4097){
            addAdapter = new TrystCalendarActivity$PeriodAdapter_ADD(TrystCalendarActivity.this);
            periodList.setAdapter(addAdapter);
        }
        else{
            chooseAdapter = new TrystCalendarActivity$PeriodAdapter_Choose(TrystCalendarActivity.this);
            periodList.setAdapter(chooseAdapter);
        }
    }
    
    @Override
    protected void initData() {
        // The layout must be set before initView looks up views in bindViews.
        setContentView(R.layout.activity_tryst_daychose);
    }

    @Override
    protected void initView() {
        
        bindViews();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("技能日期");
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText("确定");
        confirmView.setOnClickListener(this);
        ColorStateList csl  = getResources().getColorStateList(R.color.selector_activity_sharetype_item_title);
        confirmView.setTextColor(csl);
        // Starts disabled; the updateConfirmEnabled call at the end of initListener sets its real
        // state.
        confirmView.setEnabled(false);
        // changeListener is created at its declaration, so it is already non-null here.
        calendarLayout.setOnCalendarChangeListener(changeListener);

        periodList.setOnItemClickListener(this);
        
    }

    @Override
    protected void initListener() {
        
        // Must come first: it sets calendarMode and dayList used just below and creates the
        // adapter that DaySelectListener and the selection code write to.
        initIntentData();
        calendarLayout.setMode(calendarMode);
        calendarLayout.setDays(dayList);
        
        Date	  today = new Date(System.currentTimeMillis());
        int year_toady  =  TimeUtil.getYear(today);
        int month_toady =  TimeUtil.getMonth(today);
        int day_toady   =  TimeUtil.getDay(today);
        
        // With no days to choose from, even the other modes open on today's month and add today.
        if(calendarMode == 4097 || dayList.size() == 0){//add 模式
            //calendar 滚动到today
            calendarLayout.setYearMonth(year_toady, month_toady);
            calendarLayout.addDay(year_toady, month_toady, day_toady);
        }
        else{
            CalendarLayout.DayObj firstChoseDay = null; 
            // Without a usable earlier choice (none given, or not found in dayList), the first day
            // that still has a period open is searched for.
            if(chosenDay == null || dayList.indexOf(chosenDay) < 0){//修改模式，进入没有确定选项
                // Closing days and days without periods are skipped. Given days A closing, B whose
                // only period ended earlier today, and C with a later period, C is shown and
                // selected.
                for(CalendarLayout.DayObj day:dayList){
                    if(day.isClosing())
                       continue;
                    if(day.periodlist == null)
                       continue;
                    for(Period period: day.periodlist){
                        if(System.currentTimeMillis() < period.getTimeMillis_End(day.year, day.month, day.day)){//找到第一个可选日期
                            firstChoseDay = day;
                            calendarLayout.setYearMonth(day.year, day.month);
                            calendarLayout.addDay(day.year, day.month, day.day);
                            break;
                        }
                    }
                    // Also leaves the outer loop once a day is found.
                    if(null != firstChoseDay){
                        break;
                    }
                }
            }
            else{//修改模式，并且有选择项，确认可选日期、时间段
                // The earlier choice is found in dayList, so its month is shown and that day is
                // added.
                firstChoseDay = chosenDay;
                calendarLayout.setYearMonth(chosenDay.year, chosenDay.month);
                calendarLayout.addDay(chosenDay.year, chosenDay.month, chosenDay.day);
                if(chosenPeriod != null){
                    // chosenPeriod is preselected only if a period with the same start and end
                    // times is in that day's list.
                    int index = chosenDay.periodlist.indexOf(chosenPeriod);
                    if(index >= 0){
                        // Because selectedPeriod is already set, DaySelectListener will not
                        // auto-pick the first open period, since it only does that while both day
                        // and selectedPeriod are null.
                        chooseAdapter.selectedPeriod = chosenPeriod;
                        chooseAdapter.notifyDataSetChanged();
                    }
                }
            }//end else_1
            
            if(null == firstChoseDay){//修改模式下所有日期不可选
                // dayList is non-empty here because the empty case took the first branch; the last
                // entry's month is shown while today is added.
                CalendarLayout.DayObj last_day = dayList.get(dayList.size()-1);
                calendarLayout.setYearMonth(last_day.year,last_day.month);
                calendarLayout.addDay(year_toady, month_toady, day_toady);
            }
            
            if(calendarMode == 4099){//该模式下隐藏确定按钮
                confirmView.setVisibility(View.GONE);
            }
            
        }//end else_0
        
        // Sets the confirm state once from the mode and whatever selection the steps above made.
        updateConfirmEnabled();
    }

    

    public void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        confirmView = (TextView) findViewById(R.id.confirm_tv);
        prevArrow = (ImageView) findViewById(R.id.prev_iv);
        nextArrow = (ImageView) findViewById(R.id.next_iv);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        closeIcon = (ImageView) findViewById(R.id.close_iv);
        backButton = (Button) findViewById(R.id.back_btn);
        subtitleView = (TextView) findViewById(R.id.subtitle_tv);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title_tv);
        calendarLayout = (CalendarLayout) findViewById(R.id.daychose_calendar);
        monthView = (TextView) findViewById(R.id.month_tv);
        leftArrow = (ImageView) findViewById(R.id.left_arrow_iv);
        rightArrow = (ImageView) findViewById(R.id.right_arrow_iv);
        weekHeaderLayout = (LinearLayout) findViewById(R.id.week_header_layout);
        weekGrid = (MyGridView) findViewById(R.id.week_grid);
        periodList = (ListView) findViewById(R.id.daychose_period_list);

    }
    
    /**
     * In mode 4097 confirm is enabled when any non-closing day in dayList has state_type 8194, set
     * by addPeriod and reset to 0 by removePeriod when a day loses its last period. In the other
     * modes both the chosen day and period must be set.
     */
    public void updateConfirmEnabled(){
        boolean enabled = false;
        if(calendarMode == 4097){
             for(CalendarLayout.DayObj day:dayList){
                 if(day.isClosing())
                     continue;
                 if(day.state_type == 8194){
                     enabled = true;
                     break;
                 }
            }
        }
        else{
            if(chooseAdapter != null  ){
               if(chooseAdapter.day!= null && chooseAdapter.selectedPeriod != null)
                  enabled = true;
            }
        }
        
        confirmView.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_tv:{
                if(calendarMode ==4097){
                    // Days whose periods were all deleted, and null entries, are dropped, so only
                    // days with at least one period go back to the caller.
                    ArrayList<CalendarLayout.DayObj> finaly = new ArrayList<CalendarLayout.DayObj>();
                    for(CalendarLayout.DayObj day:dayList){
                        if(day !=null && day.periodlist != null && day.periodlist.size()>0)
                        finaly.add(day);
                    }
                    // The list is sorted before it is returned.
                    CalendarLayout.DayObj.sortDayList(finaly, true);
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_CHOSE_RESPONSE_DAYLIST", finaly);
                    setResult(Activity.RESULT_OK, intent);
                }
                else{
                    // Confirm is enabled only when both values are set, so they are non-null when
                    // this branch runs.
                    CalendarLayout.DayObj day = chooseAdapter.day;
                    Period period = chooseAdapter.selectedPeriod;
                    LogUtil.d("tryst_debug", "DAY ="+day.year+"-"+day.month+"-"+day.day);
                    LogUtil.d("tryst_debug", "Period ="+period.getShowTimeString()+" index="+period.meetDatesindex);
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_CHOSE_RESPONSE_DAY", day);
                    intent.putExtra("EXTRA_CHOSE_RESPONSE_PERIOD", period);
                    setResult(Activity.RESULT_OK, intent);
                    
                }
                // Both branches set the result first and then close the screen.
                finish();
                break;
            }
            case R.id.back_btn:{
                 finish();
                 break;
            }
            default:
                break;
        }
    }
    
    /**
     * Time of the last item tap that was accepted; used to drop quick repeat taps.
     */
    long  lastClickTime = 0;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
        // Taps under 500 ms after the last accepted one are ignored and do not move lastClickTime:
        // accepted at 1000, a tap at 1300 is dropped, one at 1500 is accepted.
        if(System.currentTimeMillis() - lastClickTime >= 500){
            lastClickTime = System.currentTimeMillis();
        }
        else{
            return;
        }
        
        // In mode 4097 the add row yields null, which PeriodDialog and PeriodChoseListener take as
        // adding a new period rather than editing one.
        Period period = (Period)((Adapter)parent.getAdapter()).getItem(position);
        if(calendarMode == 4097){
            //显示 add dialog
            if(!PeriodDialog.showing){
                PeriodDialog dialog = new PeriodDialog(TrystCalendarActivity.this, period);
                // The dialog receives the selected day's own period list, the same object the add
                // adapter shows.
                dialog.setPeriods(addAdapter.periods);
                PeriodDialog.OnChoseListener choseListener = new TrystCalendarActivity$PeriodChoseListener(TrystCalendarActivity.this, period);
                dialog.setOnChoseListener(choseListener);
                CalendarLayout.DayObj day = calendarLayout.getSelectedDay();
                if(day != null){
                    dialog.setDay(day);
                }
                dialog.show();
            }
        }
        else if(calendarMode == 4098){
            //选中
            CalendarLayout.DayObj currentDay = calendarLayout.getSelectedDay();
            Period period_view = period;
            // The end time is checked on the calendar's selected day; an ended period only shows a
            // toast and leaves the selection as it was.
            long timeMillis_end = period_view.getTimeMillis_End(currentDay.year, currentDay.month, currentDay.day);
            if( System.currentTimeMillis() >= timeMillis_end){
                UIUtils.showToast("此时间段已结束");
            }
            else{
                chooseAdapter.day = currentDay;
                chooseAdapter.selectedPeriod = period_view;
                chooseAdapter.notifyDataSetChanged();
            }
            // Runs in both cases so the confirm state matches the current selection.
            updateConfirmEnabled();
        }
    }
    
    TrystCalendarActivity$PeriodAdapter_Choose chooseAdapter;
    TrystCalendarActivity$PeriodAdapter_ADD	 addAdapter;
    CalendarLayout.CalendarChangeListener changeListener = new DaySelectListener(this);
    
    /**
     * A daily time range in hours and minutes, with a meetDatesindex and a weekday list carried
     * along; it is Parcelable so it can travel in Intents.
     */
    public static class Period implements Parcelable{
        
            /**
             * -1 for a period built by any constructor except the Parcel one; only copyValue and
             * the Parcel constructor change it.
             */
            public int meetDatesindex = -1;
            public int start_h = 0;
            public int start_m = 0;
            public int end_h   = 0;
            public int end_m   = 0;
            public ArrayList<Integer> weekdaylist  = new ArrayList<Integer>();
        
            public Period(){
            
            }
        
            public Period(int start_input_h,int start_input_m,int end_input_h,int end_input_m){
                start_h = start_input_h;
                start_m = start_input_m;
                end_h   = end_input_h;
                end_m   = end_input_m;
            }
        
            /**
             * Only hour and minute of each timestamp are kept, read in the default time zone, and
             * the dates are discarded.
             */
            public Period(long meetDate_start,long meetDate_end){
            
                Calendar   cal_s = new GregorianCalendar();
                cal_s.setTime(new Date(meetDate_start));
                start_h = cal_s.get(Calendar.HOUR_OF_DAY);
                start_m = cal_s.get(Calendar.MINUTE);
                Calendar   cal_e = new GregorianCalendar();
                cal_e.setTime(new Date(meetDate_end));
                end_h = cal_e.get(Calendar.HOUR_OF_DAY);
                end_m = cal_e.get(Calendar.MINUTE);
            }

            /**
             * Fields are read in exactly the order writeToParcel writes them; changing one side
             * without the other scrambles the values.
             */
            Period(Parcel in) {
                start_h   = in.readInt();
                start_m   = in.readInt();
                end_h     = in.readInt();
                end_m     = in.readInt();
                meetDatesindex = in.readInt();
                weekdaylist = in.readArrayList(Integer.class.getClassLoader());
            } 
        
            public static void sortPeriodList(ArrayList<Period> periodList){
                if(periodList != null)
                   Collections.sort(periodList,new SortByPeriod());
            }
        
            /**
             * A null input changes nothing; weekdaylist is shared with the input, not copied.
             */
            public void copyValue(Period input){
            
                if(input != null){
                    start_h = input.start_h;
                    start_m = input.start_m;
                    end_h  = input.end_h;
                    end_m  = input.end_m;
                    meetDatesindex = input.meetDatesindex;
                    weekdaylist    = input.weekdaylist;
                }
            }
        
            @Override
            public int describeContents() {
                return 0;
            }
        
            @Override
    		public boolean equals(Object compare){
    			boolean  equal = false;
    			if(compare != null && Period.class.isInstance(compare)){
    				Period cmp_period = (Period)compare;
    				if(start_h == cmp_period.start_h && start_m == cmp_period.start_m
    						             && end_h  == cmp_period.end_h && end_m == cmp_period.end_m )
    				    equal = true;
    			}
    			return equal;
    		}
        
            /**
             * Like equals but also compares weekdaylist: both null counts as equal, one null and
             * one not counts as unequal, otherwise the two lists must hold the same elements in
             * the same order.
             */
            public boolean equalsWeek(Object compare){
                boolean  equal = false;
                if(compare != null && Period.class.isInstance(compare)){
                    Period cmp_period = (Period)compare;
                    if(start_h == cmp_period.start_h && start_m == cmp_period.start_m
                                         && end_h  == cmp_period.end_h && end_m == cmp_period.end_m ){
                    	if( (weekdaylist == null && cmp_period.weekdaylist != null) || (weekdaylist != null && cmp_period.weekdaylist == null) )
                    		equal = false;			//null和[]不相等
                    	else if(weekdaylist == null || weekdaylist.equals(cmp_period.weekdaylist)){
                    		equal = true;
                    	}
                    }
                    
                }
                return equal;
            }
        
            public int getDuration(){
            
                // Times are turned into minutes since midnight before subtracting.
                int start = start_h*60 + start_m;
                int end = end_h*60 + end_m;
            
                // The absolute value makes a range that crosses midnight count backwards: 22:00 to
                // 01:30 gives |90 - 1320| = 1230.
                return Math.abs(end-start);
            }     
        
            public String getShowTimeString(){
            
                StringBuilder builder = new StringBuilder();
                // Each hour and minute is padded to two digits, so 9:05 to 17:30 shows as
                // "09:05-17:30".
                builder.append(start_h < 10? "0"+start_h : start_h).append(":").append(start_m < 10 ? "0"+start_m:start_m);
                builder.append("-");
                builder.append(end_h < 10 ? "0"+end_h : end_h).append(":").append(end_m < 10 ? "0"+end_m:end_m);
                return builder.toString();
            }
        
            public long getTimeMillis_End(int year,int month,int day){
            
                // The old Date constructor takes years since 1900 and a zero-based month, so the
                // month argument is one-based (3 becomes index 2); the result is in the default
                // time zone.
                Date result = new Date(year-1900, month-1, day, end_h, end_m);
                return result.getTime();
            }
        
            public long getTimeMillis_Start(int year, int month, int day) {
                Date result = new Date(year-1900, month-1, day, start_h, start_m);
                return result.getTime();
            }
        
            public boolean isClosed(int year,int month,int day){
            
                // A period counts as closed from the exact millisecond of its end time on the
                // given day.
                return (System.currentTimeMillis() >= getTimeMillis_End(year, month, day));
            }
        
            /**
             * Needs hours 0 to 23, minutes 0 to 59 and a start strictly before the end on the same
             * day, so both 10:00-10:00 and 22:00-01:00 fail.
             */
            public boolean isLegal(){
            
                boolean legal = true;
                if(start_h < 0 || start_h > 23)
                    legal = false;
                else if(end_h < 0 || end_h > 23)
                	legal = false;
                else if(start_m < 0|| start_m > 59)
            	    legal = false;
                else if(end_m < 0|| end_m > 59)
            	    legal = false;
                else if( (start_h*60+start_m) >= (end_h*60 + end_m))
            	    legal = false;
                return legal;
            }

    		@Override
    		public void writeToParcel(Parcel dest, int flags) {
    			dest.writeInt(start_h);
    			dest.writeInt(start_m);
    			dest.writeInt(end_h);
    			dest.writeInt(end_m);
    			dest.writeInt(meetDatesindex);
    			// Written last, matching the readArrayList call in the Parcel constructor.
    			dest.writeList(weekdaylist);
    		}

    		/**
    		 * The Parcelable mechanism looks up this static field to rebuild periods from a
    		 * Parcel.
    		 */
    		public static final Parcelable.Creator<Period> CREATOR = new PeriodCreator();

            static class SortByPeriod  implements Comparator<Period>{
    
                SortByPeriod() {
                }
    
                @Override
                public int compare(Period lhs, Period rhs) {
                    long start_lhs = lhs.start_h*60 + lhs.start_m;
                    long start_rhs = rhs.start_h*60 + rhs.start_m;
                    // Orders by start time only; two periods starting together compare as equal
                    // whatever their ends.
                    return (start_lhs > start_rhs) ? 1 : ((start_lhs == start_rhs) ? 0 : -1);
                }
            }
    }

    /**
     * Called when the calendar's selected day changes, and loads that day's periods into whichever
     * adapter the mode uses.
     */
    private static class DaySelectListener  implements CalendarLayout.CalendarChangeListener{

        final TrystCalendarActivity activity;

        DaySelectListener(TrystCalendarActivity activity_input)
        {
          this.activity = activity_input;
        }

        @Override
        public void onDaySelected(CalendarLayout.DayObj day,int year,int month,int week_index) {

            if(day != null){
                if(activity.calendarMode == 4097){
                    // A closing day gets no add row, so no periods can be added to it.
                    activity.addAdapter.showAddItem = !day.isClosing();
                    // The adapter gets the day's own list, so added or deleted periods land
                    // directly in that day.
                    activity.addAdapter.setPeriods(day.periodlist);
                    activity.addAdapter.notifyDataSetChanged();

                }
                else{
                    activity.chooseAdapter.setPeriods(day.periodlist);
                    if(activity.calendarMode == 4098 ){
                        // Auto-selects only when nothing is chosen yet: the first period of this
                        // day whose end is still ahead becomes the selection. With periods ending
                        // 09:00 and 20:00 and the time now noon, the 20:00 one is picked.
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
                    // Refreshes the list in every mode except 4097, whether or not a selection was
                    // made.
                    activity.chooseAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onMonthChanged(int year, int month) {

        }
    }

    /**
     * Rebuilds periods through the Parcel constructor for the CREATOR field.
     */
    private static class PeriodCreator implements Parcelable.Creator<TrystCalendarActivity.Period>{

        @Override
        public TrystCalendarActivity.Period createFromParcel(Parcel in)
        {
          return new TrystCalendarActivity.Period(in);
        }

        @Override
        public TrystCalendarActivity.Period[] newArray(int size)
        {
          return new TrystCalendarActivity.Period[size];
        }
    }

    /**
     * Click handler for a period row's delete icon; the period comes from the view tag set in
     * getView.
     */
    static class DeletePeriodListener  implements View.OnClickListener{

        final TrystCalendarActivity$PeriodAdapter_ADD adapter;

        DeletePeriodListener(TrystCalendarActivity$PeriodAdapter_ADD adapter_input)
        {
          this.adapter = adapter_input;
        }

        @Override
        public void onClick(View v) {

            TrystCalendarActivity.Period tag = (TrystCalendarActivity.Period)v.getTag();
            if(tag != null){
               if(null != adapter.activity.addAdapter){
            	   // Goes through removePeriod so the calendar state and confirm button are
            	   // updated, then the list is refreshed.
            	   adapter.activity.addAdapter.removePeriod(tag);
            	   adapter.activity.addAdapter.notifyDataSetChanged();
               }
            }
        }
    }
}
