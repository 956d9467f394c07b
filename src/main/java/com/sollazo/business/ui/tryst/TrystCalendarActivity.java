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
import com.sollazo.business.widget.calendar.CalendarLayout$CalendarChangeListener;
import com.sollazo.business.widget.calendar.CalendarLayout$DayObj;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for choosing skill dates and time periods. Mode 4097 edits the periods of each day and
 * returns the whole day list. Other modes pick one day and one period from the list passed in, and
 * 4099 also hides the confirm button.
 */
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
     * Starts at 4097, so with no intent extras the screen runs in that mode. If extras exist but
     * lack EXTRA_MODE_K, the value becomes 4098.
     */
    public int mode5 = 4097;

    
    private ImageView leftArrow;
    private TextView  monthView;
    private ImageView rightArrow;
    private LinearLayout weekHeaderLayout;
    private MyGridView weekGrid;
    
    private ListView periodList;
    CalendarLayout calendarLayout;
    
    ArrayList<CalendarLayout$DayObj> dayList = new ArrayList<CalendarLayout$DayObj>();
    
    CalendarLayout$DayObj	  chosenDay    = null;//choose模式使用
    TrystCalendarActivity$Period    chosenPeriod = null;//choose模式使用
    
    /**
     * periodList must already be bound by onSmsShare, because the adapter is attached to it here.
     */
    private void initIntentData() {
        if(getIntent() != null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            mode5 = intent.getExtras().getInt("EXTRA_MODE_K", 4098);
            dayList = intent.getExtras().getParcelableArrayList("EXTRA_OLDDATA_K");
            // A missing EXTRA_OLDDATA_K gives null here. Replacing it with an empty list lets
            // later loops and size checks skip null tests.
            if(dayList == null){
                dayList = new ArrayList<CalendarLayout$DayObj>();
            }
            // The preselected day and period are read only in mode 4098.
            if(4098 == mode5){
                chosenDay    = intent.getExtras().getParcelable("EXTRA_CHOOSE_DAYOBJ");
                chosenPeriod = intent.getExtras().getParcelable("EXTRA_CHOOSE_PERIOD");
            }
        }
		// Mode 4097 lists deletable periods with a trailing add row. Every other mode uses the
		// single-choice adapter.
		if(mode5 == 4097){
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
        setContentView(R.layout.activity_tryst_daychose);
    }

    @Override
    protected void initView() {
        
        onSmsShare();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("技能日期");
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText("确定");
        confirmView.setOnClickListener(this);
        ColorStateList csl  = getResources().getColorStateList(R.color.selector_activity_sharetype_item_title);
        confirmView.setTextColor(csl);
        // Confirm starts disabled, and updateConfirmEnabled turns it on once there is something to
        // return.
        confirmView.setEnabled(false);
        calendarLayout.setOnCalendarChangeListener(changeListener);

        periodList.setOnItemClickListener(this);
        
    }

    @Override
    protected void initListener() {
        
        initIntentData();
        calendarLayout.setMode(mode5);
        calendarLayout.setDays(dayList);
        
        Date	  today = new Date(System.currentTimeMillis());
        int year_toady  =  TimeUtil.getYear(today);
        int month_toady =  TimeUtil.getMonth(today);
        int day_toady   =  TimeUtil.getDay(today);
        
        // Mode 4097, or any mode with no days, opens on today's month and selects today.
        if(mode5 == 4097 || dayList.size() == 0){//add 模式
            //calendar 滚动到today
            calendarLayout.setYearMonth(year_toady, month_toady);
            calendarLayout.addDay(year_toady, month_toady, day_toady);
        }
        else{
            CalendarLayout$DayObj firstChoseDay = null; 
            // With no usable preselection, select the first non-closing day that has a period
            // whose end is still in the future. Days are scanned in dayList order.
            if(chosenDay == null || dayList.indexOf(chosenDay) < 0){//修改模式，进入没有确定选项
                for(CalendarLayout$DayObj day:dayList){
                    if(day.isClosing())
                       continue;
                    if(day.periodlist == null)
                       continue;
                    for(TrystCalendarActivity$Period period: day.periodlist){
                        if(System.currentTimeMillis() < period.getTimeMillis_End(day.year, day.month, day.day)){//找到第一个可选日期
                            firstChoseDay = day;
                            calendarLayout.setYearMonth(day.year, day.month);
                            calendarLayout.addDay(day.year, day.month, day.day);
                            break;
                        }
                    }
                    if(null != firstChoseDay){
                        break;
                    }
                }
            }
            else{//修改模式，并且有选择项，确认可选日期、时间段
                firstChoseDay = chosenDay;
                calendarLayout.setYearMonth(chosenDay.year, chosenDay.month);
                calendarLayout.addDay(chosenDay.year, chosenDay.month, chosenDay.day);
                // The period is preselected only if the day holds one with the same start and end
                // times, because Period.equals compares times only.
                if(chosenPeriod != null){
                    int index = chosenDay.periodlist.indexOf(chosenPeriod);
                    if(index >= 0){
                        chooseAdapter.selectedPeriod = chosenPeriod;
                        chooseAdapter.notifyDataSetChanged();
                    }
                }
            }//end else_1
            
            // Reached when every day is closing, has no periods, or has only ended periods.
            // dayList is non-empty here because the empty case took the first branch, so
            // get(size-1) is in range. The last day's month is shown, but today is the day
            // selected.
            if(null == firstChoseDay){//修改模式下所有日期不可选
                CalendarLayout$DayObj last_day = dayList.get(dayList.size()-1);
                calendarLayout.setYearMonth(last_day.year,last_day.month);
                calendarLayout.addDay(year_toady, month_toady, day_toady);
            }
            
            if(mode5 == 4099){//该模式下隐藏确定按钮
                confirmView.setVisibility(View.GONE);
            }
            
        }//end else_0
        
        updateConfirmEnabled();
    }

    

    public void onSmsShare() {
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
     * In mode 4097, confirm is enabled when any non-closing day is in state 8194. Other modes need
     * both a day and a period in chooseAdapter.
     */
    public void updateConfirmEnabled(){
        boolean enabled = false;
        if(mode5 == 4097){
             for(CalendarLayout$DayObj day:dayList){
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
                // Returns only days with at least one period, sorted by sortDayList. Days whose
                // periods were all deleted drop out.
                if(mode5 ==4097){
                    ArrayList<CalendarLayout$DayObj> finaly = new ArrayList<CalendarLayout$DayObj>();
                    for(CalendarLayout$DayObj day:dayList){
                        if(day !=null && day.periodlist != null && day.periodlist.size()>0)
                        finaly.add(day);
                    }
                    CalendarLayout$DayObj.sortDayList(finaly, true);
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_CHOSE_RESPONSE_DAYLIST", finaly);
                    setResult(Activity.RESULT_OK, intent);
                }
                else{
                    CalendarLayout$DayObj day = chooseAdapter.day;
                    TrystCalendarActivity$Period period = chooseAdapter.selectedPeriod;
                    LogUtil.d("tryst_debug", "DAY ="+day.year+"-"+day.month+"-"+day.day);
                    LogUtil.d("tryst_debug", "Period ="+period.getShowTimeString()+" index="+period.meetDatesindex);
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_CHOSE_RESPONSE_DAY", day);
                    intent.putExtra("EXTRA_CHOSE_RESPONSE_PERIOD", period);
                    setResult(Activity.RESULT_OK, intent);
                    
                }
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
    
    long  lastClickTime = 0;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
        // A tap within 500 ms of the last accepted tap is ignored, so a double tap cannot open two
        // dialogs.
        if(System.currentTimeMillis() - lastClickTime >= 500){
            lastClickTime = System.currentTimeMillis();
        }
        else{
            return;
        }
        
        // In mode 4097 the add row yields null here. A null period tells PeriodChoseListener to
        // append a new period instead of editing one.
        TrystCalendarActivity$Period period = (TrystCalendarActivity$Period)((Adapter)parent.getAdapter()).getItem(position);
        if(mode5 == 4097){
            //显示 add dialog
            if(!PeriodDialog.showing){
                PeriodDialog dialog = new PeriodDialog(TrystCalendarActivity.this, period);
                dialog.setPeriods(addAdapter.periods);
                PeriodDialog$OnChoseListener choseListener = new TrystCalendarActivity$PeriodChoseListener(TrystCalendarActivity.this, period);
                dialog.setOnChoseListener(choseListener);
                CalendarLayout$DayObj day = calendarLayout.getSelectedDay();
                if(day != null){
                    dialog.setDay(day);
                }
                dialog.show();
            }
        }
        else if(mode5 == 4098){
            //选中
            CalendarLayout$DayObj currentDay = calendarLayout.getSelectedDay();
            TrystCalendarActivity$Period period_view = period;
            long timeMillis_end = period_view.getTimeMillis_End(currentDay.year, currentDay.month, currentDay.day);
            // An ended period is refused with a toast and the earlier choice is kept. The confirm
            // state is rechecked either way.
            if( System.currentTimeMillis() >= timeMillis_end){
                UIUtils.showToast("此时间段已结束");
            }
            else{
                chooseAdapter.day = currentDay;
                chooseAdapter.selectedPeriod = period_view;
                chooseAdapter.notifyDataSetChanged();
            }
            updateConfirmEnabled();
        }
    }
    
    TrystCalendarActivity$PeriodAdapter_Choose chooseAdapter;
    TrystCalendarActivity$PeriodAdapter_ADD	 addAdapter;
    CalendarLayout$CalendarChangeListener changeListener = new TrystCalendarActivity$1(this);
    
}
