/*
 * Bottom-anchored dialog for picking a start and an end time of day on four cyclic wheels,
 * checking the pair before handing it on as a TrystCalendarActivity.Period. Callers supply the
 * existing periods through setPeriods and the target day through setDay. onCreate builds the
 * adapters, and setupWheels fills two-digit labels and preselects either the given period or the
 * next hour. On confirm the choice must pass the period's own legality check, must not start in
 * the past when the day is today, and must not overlap any stored period; each failure shows a
 * toast and leaves the dialog open. A static showing flag blocks a second instance while one is
 * displayed.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.calendar.CalendarLayout;
import com.sollazo.business.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class PeriodDialog extends Dialog implements View.OnClickListener {
    /**
     * Shared across all PeriodDialog instances and separate from DateChooseDialog's flag of the
     * same name.
     */
    public static boolean showing = false;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    WheelView startHourWheel;
    private WheelView startMinuteWheel;
    private WheelView endHourWheel;
    private WheelView endMinuteWheel;
    private PeriodDialog$TimeChooseAdapter startHourAdapter;
    private PeriodDialog$TimeChooseAdapter startMinuteAdapter;
    private PeriodDialog$TimeChooseAdapter endHourAdapter;
    private PeriodDialog$TimeChooseAdapter endMinuteAdapter;
    private ArrayList<String> startHours = new ArrayList<>();
    private ArrayList<String> startMinutes = new ArrayList<>();
    private ArrayList<String> endHours = new ArrayList<>();
    private ArrayList<String> endMinutes = new ArrayList<>();
    /**
     * Periods that new choices are checked against; filled only through setPeriods.
     */
    ArrayList<TrystCalendarActivity.Period> periods = new ArrayList<>();
    View topLine;
    View bottomLine;
    /**
     * Period to preselect; null selects the default next-hour range.
     */
    private TrystCalendarActivity.Period period;
    /**
     * True only when setDay received today's day; it enables the past-time check on confirm, which
     * then relies on selectedDay being non-null.
     */
    boolean isToday;
    CalendarLayout.DayObj selectedDay;
    private OnChoseListener listener;

    public PeriodDialog(Context context, TrystCalendarActivity.Period p) {
        super(context, R.style.custom_dialog);
        this.period = p;
    }

    /**
     * Returns the first stored period that overlaps p, or null when none does or the list is
     * empty.
     */
    private TrystCalendarActivity.Period findConflict(TrystCalendarActivity.Period p) {
        if(this.periods != null && this.periods.size() != 0) {
            Iterator<TrystCalendarActivity.Period> iterator = this.periods.iterator();

            TrystCalendarActivity.Period exist;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                exist = iterator.next();
            } while(!this.overlaps(p, exist));

            return exist;
        } else {
            return null;
        }
    }

    // Two periods overlap when each one starts before the other ends (compared in minutes of the day).
    private boolean overlaps(TrystCalendarActivity.Period p, TrystCalendarActivity.Period exist) {
        long startNew = (long)(p.start_h * 60 + p.start_m);
        long endNew = (long)(p.end_h * 60 + p.end_m);
        long startExist = (long)(exist.start_h * 60 + exist.start_m);
        long endExist = (long)(exist.end_h * 60 + exist.end_m);
        // The comparisons are strict, so touching ranges pass: 9:00-10:00 is 540-600 and
        // 10:00-11:00 is 600-660, and 600 > 600 is false.
        return endNew > startExist && endExist > startNew;
    }

    private void setupWheels() {
        // The adapters receive these list objects before they are filled; they hold references, so
        // the items added below still reach them.
        this.startHourAdapter.setItems(this.startHours);
        this.startMinuteAdapter.setItems(this.startMinutes);
        this.endHourAdapter.setItems(this.endHours);
        this.endMinuteAdapter.setItems(this.endMinutes);

        // Labels are two-digit strings with no unit, 00 to 23 for hours and 00 to 59 for minutes,
        // so each wheel's index is its value and onClick reads getCurrentItem directly.
        for(int currentHour = 0; currentHour < 60; ++currentHour) {
            String currentMinute = "";
            if(currentHour < 10) {
                currentMinute = "0" + currentHour;
            } else {
                currentMinute = currentMinute + currentHour;
            }

            if(currentHour < 24) {
                this.startHours.add(currentMinute);
                this.endHours.add(currentMinute);
            }

            this.startMinutes.add(currentMinute);
            this.endMinutes.add(currentMinute);
        }

        this.startHourWheel.setCyclic(true);
        this.startMinuteWheel.setCyclic(true);
        this.endHourWheel.setCyclic(true);
        this.endMinuteWheel.setCyclic(true);
        // Preselection uses the period's fields as indices, so they must lie within hours 0-23 and
        // minutes 0-59.
        if(this.period != null) {
            this.startHourWheel.setCurrentItem(this.period.start_h);
            this.startMinuteWheel.setCurrentItem(this.period.start_m);
            this.endHourWheel.setCurrentItem(this.period.end_h);
            this.endMinuteWheel.setCurrentItem(this.period.end_m);
        } else {
            Calendar calendar = Calendar.getInstance();
            int startHour = calendar.get(11);
            calendar.get(12);
            // The default start is the next hour and the end one hour later, both capped at 23: at
            // 14 this gives 15:00-16:00, and at 22 it gives 23:00-23:00.
            if(startHour < 23) {
                ++startHour;
            }

            int endHour = startHour >= 23?startHour:startHour + 1;
            this.startHourWheel.setCurrentItem(startHour);
            this.startMinuteWheel.setCurrentItem(0);
            this.endHourWheel.setCurrentItem(endHour);
            this.endMinuteWheel.setCurrentItem(0);
        }

    }

    /**
     * Needs the layout set in onCreate, since every view is looked up in it.
     */
    public void findViews() {
        this.cancelView = (TextView)this.findViewById(R.id.btn_cancle);
        this.confirmView = (TextView)this.findViewById(R.id.btn_ok);
        this.topLine = this.findViewById(R.id.line_top);
        this.bottomLine = this.findViewById(R.id.line_bottom);
        this.titleView = (TextView)this.findViewById(R.id.tv_to);
        this.startHourWheel = (WheelView)this.findViewById(R.id.wv_start_hh);
        this.startMinuteWheel = (WheelView)this.findViewById(R.id.wv_start_mm);
        this.endHourWheel = (WheelView)this.findViewById(R.id.wv_end_hh);
        this.endMinuteWheel = (WheelView)this.findViewById(R.id.wv_end_mm);
    }

    public void setOnChoseListener(OnChoseListener listener) {
        this.listener = listener;
    }

    /**
     * Compares a DayObj built from the current time with the given day through equals; a null day
     * leaves isToday untouched.
     */
    public void setDay(CalendarLayout.DayObj selectedDay) {
        this.selectedDay = selectedDay;
        if(selectedDay != null) {
            CalendarLayout.DayObj today = new CalendarLayout.DayObj(System.currentTimeMillis());
            if(today.equals(selectedDay)) {
                this.isToday = true;
            }
        }

    }

    /**
     * Non-null entries are appended and null ones skipped, so repeated calls accumulate; passing
     * null clears the list instead.
     */
    public void setPeriods(ArrayList<TrystCalendarActivity.Period> periods) {
        if(periods != null) {
            Iterator<TrystCalendarActivity.Period> iterator = periods.iterator();

            while(iterator.hasNext()) {
                TrystCalendarActivity.Period p = iterator.next();
                if(p != null) {
                    this.periods.add(p);
                }
            }
        } else {
            this.periods.clear();
        }

    }

    @Override
    public void dismiss() {
        // The flag is cleared before dismissing so it resets even when dismiss throws.
        try {
            showing = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void hide() {
        super.hide();
        showing = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        showing = false;
    }

    /**
     * Cancel dismisses. Confirm is ignored without a listener; otherwise the checks run in order
     * (legality, past start on today, overlap), and the first failure shows a toast and returns
     * with the dialog still open.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_cancle:
                this.dismiss();
                break;
            case R.id.btn_ok:
                if(this.listener != null) {
                    int startHour = this.startHourWheel.getCurrentItem();
                    int startMinute = this.startMinuteWheel.getCurrentItem();
                    int endHour = this.endHourWheel.getCurrentItem();
                    int endMinute = this.endMinuteWheel.getCurrentItem();
                    TrystCalendarActivity.Period p = new TrystCalendarActivity.Period(startHour, startMinute, endHour, endMinute);
                    // A period that fails its own check gets a toast saying the end time must come
                    // after the start.
                    if(!p.isLegal()) {
                        UIUtils.showToast("结束时间应在开始时间之后");
                        return;
                    }

                    // Only for today: the start is placed in epoch millis on selectedDay's year,
                    // month and day, and a start the clock has already passed is refused with a
                    // past-time toast.
                    if(this.isToday) {
                        long conflict = System.currentTimeMillis();
                        long pstart = p.getTimeMillis_Start(this.selectedDay.year, this.selectedDay.month, this.selectedDay.day);
                        if(pstart < conflict) {
                            UIUtils.showToast("不能选择过去时");
                            return;
                        }
                    }

                    TrystCalendarActivity.Period existing = this.findConflict(p);
                    // The toast names the clashing period's display string.
                    if(existing != null) {
                        UIUtils.showToast("与" + existing.getShowTimeString() + "冲突");
                        return;
                    }

                    // Dismisses before notifying, so the listener is called with the dialog
                    // already closed.
                    this.dismiss();
                    this.listener.onPeriodChosen(p);
                }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.period_choose_dialog);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.getWindow().setLayout(-1, -2);
        this.findViews();
        // Places the divider lines just above and below the centered item once the wheel is measured.
        this.startHourWheel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once, removing itself before measuring; the geometry matches the date
                // dialog, so a 500-pixel wheel gives a margin of 60 and lines at 190 and 310.
                PeriodDialog.this.startHourWheel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int wheelViewHeight = PeriodDialog.this.startHourWheel.getHeight();
                int margin = (int)((double)(wheelViewHeight / 5 / 2) * 1.2D);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)PeriodDialog.this.topLine.getLayoutParams();
                layoutParams.setMargins(0, wheelViewHeight / 2 - margin, 0, 0);
                PeriodDialog.this.topLine.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams)PeriodDialog.this.bottomLine.getLayoutParams();
                layoutParams.setMargins(0, wheelViewHeight / 2 + margin, 0, 0);
                PeriodDialog.this.bottomLine.setLayoutParams(layoutParams);
            }
        });
        this.cancelView.setOnClickListener(this);
        this.confirmView.setOnClickListener(this);
        this.startHourAdapter = new PeriodDialog$TimeChooseAdapter(this.getContext());
        this.startMinuteAdapter = new PeriodDialog$TimeChooseAdapter(this.getContext());
        this.endHourAdapter = new PeriodDialog$TimeChooseAdapter(this.getContext());
        this.endMinuteAdapter = new PeriodDialog$TimeChooseAdapter(this.getContext());
        this.startHourWheel.setVisibleItems(5);
        this.startHourWheel.setWheelBackground(R.color.selected_blue);
        this.startHourWheel.setWheelForeground(R.color.wheel_foreground);
        this.startHourWheel.setViewAdapter(this.startHourAdapter);
        this.startHourWheel.setShadowColor(0, 0, 0);
        this.startMinuteWheel.setVisibleItems(5);
        this.startMinuteWheel.setWheelBackground(R.color.selected_blue);
        this.startMinuteWheel.setWheelForeground(R.color.wheel_foreground);
        this.startMinuteWheel.setViewAdapter(this.startMinuteAdapter);
        this.startMinuteWheel.setShadowColor(0, 0, 0);
        this.endHourWheel.setVisibleItems(5);
        this.endHourWheel.setWheelBackground(R.color.selected_blue);
        this.endHourWheel.setWheelForeground(R.color.wheel_foreground);
        this.endHourWheel.setViewAdapter(this.endHourAdapter);
        this.endHourWheel.setShadowColor(0, 0, 0);
        this.endMinuteWheel.setVisibleItems(5);
        this.endMinuteWheel.setWheelBackground(R.color.selected_blue);
        this.endMinuteWheel.setWheelForeground(R.color.wheel_foreground);
        this.endMinuteWheel.setViewAdapter(this.endMinuteAdapter);
        this.endMinuteWheel.setShadowColor(0, 0, 0);
        // The adapters are attached to the wheels above, before setupWheels fills them and makes
        // selections.
        this.setupWheels();
    }

    @Override
    public void show() {
        // Ignored while any instance is showing; the flag is set only after super.show returns
        // without throwing.
        if(!showing) {
            try {
                super.show();
                showing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called once with the checked period, after the dialog has been dismissed.
     */
    public interface OnChoseListener {
        void onPeriodChosen(TrystCalendarActivity.Period period);
    }
}
