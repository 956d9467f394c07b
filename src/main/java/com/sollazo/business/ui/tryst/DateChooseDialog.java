/*
 * Bottom-anchored dialog with five cyclic wheels for year, month, day, hour and minute, returning
 * the chosen moment as a Calendar. onCreate inflates the layout, builds one adapter per wheel,
 * records the current date and time, and then calls setupWheels. setupWheels fills the item lists,
 * preselects either the preset Calendar or the next hour today, and keeps the day list matched to
 * the chosen month. On confirm, getWheelValue parses each selected label back to a number, and the
 * result goes to the OnCalendarChoseListener after the dialog is dismissed. A static showing flag,
 * shared by all instances, stops a second dialog from being shown while one is up.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.widget.wheel.OnWheelScrollListener;
import com.sollazo.business.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateChooseDialog extends Dialog implements View.OnClickListener {
    /**
     * Shared by every DateChooseDialog instance; set only after a successful show and cleared by
     * dismiss, hide and window detach.
     */
    public static boolean showing = false;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private DateChooseDialog$TimeChooseAdapter yearAdapter;
    private DateChooseDialog$TimeChooseAdapter monthAdapter;
    DateChooseDialog$TimeChooseAdapter dayAdapter;
    private DateChooseDialog$TimeChooseAdapter hourAdapter;
    private DateChooseDialog$TimeChooseAdapter minuteAdapter;
    /**
     * Unit suffixes appended to each wheel label; getWheelValue strips exactly their length back
     * off, so labels and units must stay in step. Hour and minute units are fixed here, the other
     * three come from string resources in the constructor.
     */
    String yearUnit;
    String monthUnit;
    String dayUnit;
    String hourUnit = "点";
    String minuteUnit = "分";
    /**
     * Backing lists handed to the adapters by reference; setupWheels fills them after the adapters
     * have received them.
     */
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<String> months = new ArrayList<>();
    ArrayList<String> days = new ArrayList<>();
    private ArrayList<String> hours = new ArrayList<>();
    private ArrayList<String> minutes = new ArrayList<>();
    /**
     * Filled from the device clock in onCreate just before setupWheels reads them; month and day
     * are 1-based.
     */
    int currentYear = 0;
    int currentMonth = 0;
    int currentDay = 0;
    int currentHour = 0;
    int currentMinute = 0;
    ArrayList<TrystCalendarActivity.Period> periods = new ArrayList<>();
    View topLine;
    View bottomLine;
    private OnCalendarChoseListener listener;
    /**
     * Optional preset moment; when null the wheels start at the next hour of today.
     */
    private Calendar calendar;
    String title;

    /**
     * The context must be an Activity, since it is cast and set as owner; the date units are read
     * from that activity's resources here, before onCreate runs.
     */
    public DateChooseDialog(Context context, Calendar calendar, String title) {
        super(context, R.style.custom_dialog);
        this.calendar = calendar;
        this.setOwnerActivity((Activity)context);
        this.yearUnit = this.getOwnerActivity().getString(R.string.year);
        this.monthUnit = this.getOwnerActivity().getString(R.string.month);
        this.dayUnit = this.getOwnerActivity().getString(R.string.day);
        this.title = title;
    }

    // Reads the number shown by the selected item, stripping the wheel's unit suffix.
    private int getWheelValue(WheelView wheel) {
        int value = 0;

        try {
            int index = wheel.getCurrentItem();
            String unit = "";
            DateChooseDialog$TimeChooseAdapter adapter = null;
            // Wheels are matched by identity to pick the unit and adapter; an unmatched wheel
            // leaves the adapter null, the resulting exception is caught, and 0 is returned.
            if(wheel == this.yearWheel) {
                unit = this.yearUnit;
                adapter = this.yearAdapter;
            } else if(wheel == this.monthWheel) {
                unit = this.monthUnit;
                adapter = this.monthAdapter;
            } else if(wheel == this.dayWheel) {
                unit = this.dayUnit;
                adapter = this.dayAdapter;
            } else if(wheel == this.hourWheel) {
                unit = this.hourUnit;
                adapter = this.hourAdapter;
            } else if(wheel == this.minuteWheel) {
                unit = this.minuteUnit;
                adapter = this.minuteAdapter;
            }

            String item = (String)adapter.getItemText(index);
            // Example: the label "12" followed by the month unit loses the unit's length from its
            // end and parses to 12; any label that fails to parse yields 0.
            value = Integer.valueOf(item.substring(0, item.length() - unit.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Rebuilds the day labels, 1 through the month's length, into the shared days list; month is
     * 1-based and shifted to Calendar's 0-based month, and getActualMaximum(5) is the DAY_OF_MONTH
     * maximum, so a leap-year February gives 29 entries.
     */
    final void fillDays(int year, int month) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, 1);
        int maxDays = gregorianCalendar.getActualMaximum(5);
        this.days.clear();

        for(int i = 1; i <= maxDays; ++i) {
            this.days.add(String.valueOf(i) + this.dayUnit);
        }

    }

    /**
     * Must run after the adapters exist and currentYear through currentDay are set, as onCreate
     * arranges.
     */
    private void setupWheels() {
        this.yearWheel.setCyclic(true);
        this.monthWheel.setCyclic(true);
        this.dayWheel.setCyclic(true);
        this.hourWheel.setCyclic(true);
        this.minuteWheel.setCyclic(true);
        // The adapters hold these same list objects, so the additions below reach them even though
        // the lists are still empty at this point.
        this.yearAdapter.setItems(this.years);
        this.monthAdapter.setItems(this.months);
        this.dayAdapter.setItems(this.days);
        this.hourAdapter.setItems(this.hours);
        this.minuteAdapter.setItems(this.minutes);

        int defMinute;
        for(defMinute = 1; defMinute <= 12; ++defMinute) {
            this.months.add(String.valueOf(defMinute) + this.monthUnit);
        }

        // One loop fills both lists with two-digit labels: values 0 to 23 become hours and 0 to 59
        // become minutes, so each label's index equals its number.
        for(defMinute = 0; defMinute < 60; ++defMinute) {
            String timeStr = "";
            if(defMinute < 10) {
                timeStr = "0" + defMinute;
            } else {
                timeStr = timeStr + defMinute;
            }

            if(defMinute < 24) {
                this.hours.add(timeStr + "点");
            }

            this.minutes.add(timeStr + "分");
        }

        // Years span a century from now, widened to include the preset year.
        defMinute = this.currentYear;
        int defYear = this.currentYear + 99;
        int minutes = 0;
        int year;
        // With a preset, the list runs from the smaller of the current and preset year up to the
        // larger of currentYear + 99 and the preset year; for example, a preset three years back
        // starts the list at index 0 on that year, with the current year at index 3.
        if(this.calendar != null) {
            minutes = this.calendar.get(1);
            year = defMinute;
            if(minutes < defMinute) {
                year = minutes;
            }

            defMinute = defYear;
            if(defYear < minutes) {
                defMinute = minutes;
            }
        } else {
            int endYear = defYear;
            year = defMinute;
            defMinute = endYear;
        }

        int value;
        // Here defMinute holds the last year, inclusive, and year holds the first.
        for(value = year; value <= defMinute; ++value) {
            this.years.add(String.valueOf(value) + this.yearUnit);
        }

        if(this.calendar != null) {
            // The year index is the preset year minus the first listed year. Calendar month (field
            // 2), hour of day (11) and minute (12) are zero-based, so they map directly to indices
            // in lists whose first entries are month 1, hour 00 and minute 00.
            this.yearWheel.setCurrentItem(minutes - year);
            this.monthWheel.setCurrentItem(this.calendar.get(2));
            this.hourWheel.setCurrentItem(this.calendar.get(11));
            this.minuteWheel.setCurrentItem(this.calendar.get(12));
            // Days must be filled for the preset's own year and month before its day is selected,
            // and that day's index is the day of month minus one.
            this.fillDays(minutes, this.calendar.get(2) + 1);
            this.dayWheel.setCurrentItem(this.calendar.get(5) - 1);
        } else {
            // The default hour is the next hour, held at 23 when the current hour is already 23;
            // for example, at 14 it selects 15, with minute 00 and year index 0, which is the
            // current year.
            value = this.currentHour;
            if(value < 23) {
                ++value;
            }

            this.yearWheel.setCurrentItem(0);
            this.monthWheel.setCurrentItem(this.currentMonth - 1);
            this.hourWheel.setCurrentItem(value);
            this.minuteWheel.setCurrentItem(0);
            this.fillDays(this.currentYear, this.currentMonth);
            this.dayWheel.setCurrentItem(this.currentDay - 1);
        }

        // Rebuilds the day list when the chosen month has a different length.
        OnWheelScrollListener listener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int year = DateChooseDialog.this.getWheelValue(DateChooseDialog.this.yearWheel);
                int month = DateChooseDialog.this.getWheelValue(DateChooseDialog.this.monthWheel);
                GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, 1);
                int maxDays = gregorianCalendar.getActualMaximum(5);
                // Only a change in month length triggers a rebuild, and the day selection survives
                // unless it lies past the new end; for example, index 30 (day 31) moving to a
                // 30-day month resets to day 1.
                if(maxDays != DateChooseDialog.this.dayAdapter.getItemsCount()) {
                    int item = DateChooseDialog.this.dayWheel.getCurrentItem();
                    DateChooseDialog.this.fillDays(year, month);
                    // Re-sets the same list so that the adapter fires its change event after
                    // fillDays has rewritten the contents.
                    DateChooseDialog.this.dayAdapter.setItems(DateChooseDialog.this.days);
                    if(item + 1 > maxDays) {
                        DateChooseDialog.this.dayWheel.setCurrentItem(0);
                    }
                }

            }
        };
        // Only year and month scrolls are observed, since only they change a month's length.
        this.yearWheel.addScrollingListener(listener);
        this.monthWheel.addScrollingListener(listener);
    }

    /**
     * Must run after setContentView, since every view is looked up in the dialog layout.
     */
    public void findViews() {
        this.cancelView = (TextView)this.findViewById(R.id.btn_cancle);
        this.confirmView = (TextView)this.findViewById(R.id.btn_ok);
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        this.yearWheel = (WheelView)this.findViewById(R.id.wv_year);
        this.monthWheel = (WheelView)this.findViewById(R.id.wv_month);
        this.dayWheel = (WheelView)this.findViewById(R.id.wv_day);
        this.hourWheel = (WheelView)this.findViewById(R.id.wv_hh);
        this.minuteWheel = (WheelView)this.findViewById(R.id.wv_mm);
        this.topLine = this.findViewById(R.id.line_top);
        this.bottomLine = this.findViewById(R.id.line_bottom);
    }

    public void setOnCalendarChoseListener(OnCalendarChoseListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The flag is cleared before dismissing so it resets even when dismiss throws; exceptions
        // are printed, not rethrown.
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
     * Cancel just dismisses. Confirm does nothing without a listener; otherwise it parses every
     * wheel, clears the Calendar so that seconds and milliseconds are zero, converts the 1-based
     * month back, and dismisses before notifying.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_cancle:
                this.dismiss();
                break;
            case R.id.btn_ok:
                if(this.listener != null) {
                    int year = this.getWheelValue(this.yearWheel);
                    int month = this.getWheelValue(this.monthWheel);
                    int day = this.getWheelValue(this.dayWheel);
                    int hour = this.getWheelValue(this.hourWheel);
                    int minute = this.getWheelValue(this.minuteWheel);
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(year, month - 1, day, hour, minute);
                    this.dismiss();
                    this.listener.onCalendarChosen(calendar);
                }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.date_choose_dialog);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // Full width (-1, MATCH_PARENT) and wrap-content height (-2), anchored to the bottom of
        // the screen.
        this.getWindow().setLayout(-1, -2);
        this.findViews();
        this.titleView.setText(this.title);
        // Places the divider lines just above and below the centered item once the wheel is measured.
        this.yearWheel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the margins are computed only once, after the first
                // layout pass.
                DateChooseDialog.this.yearWheel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int wheelViewHeight = DateChooseDialog.this.yearWheel.getHeight();
                // With five visible items, this is 1.2 times half an item's height; for a
                // 500-pixel wheel, 500/5/2 = 50, times 1.2 gives 60, so the lines sit at 190 and
                // 310. Integer division happens before the multiplication.
                int margin = (int)((double)(wheelViewHeight / 5 / 2) * 1.2D);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)DateChooseDialog.this.topLine.getLayoutParams();
                layoutParams.setMargins(0, wheelViewHeight / 2 - margin, 0, 0);
                DateChooseDialog.this.topLine.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams)DateChooseDialog.this.bottomLine.getLayoutParams();
                layoutParams.setMargins(0, wheelViewHeight / 2 + margin, 0, 0);
                DateChooseDialog.this.bottomLine.setLayoutParams(layoutParams);
            }
        });
        this.cancelView.setOnClickListener(this);
        this.confirmView.setOnClickListener(this);
        this.yearAdapter = new DateChooseDialog$TimeChooseAdapter(this.getContext());
        this.monthAdapter = new DateChooseDialog$TimeChooseAdapter(this.getContext());
        this.dayAdapter = new DateChooseDialog$TimeChooseAdapter(this.getContext());
        this.hourAdapter = new DateChooseDialog$TimeChooseAdapter(this.getContext());
        this.minuteAdapter = new DateChooseDialog$TimeChooseAdapter(this.getContext());
        // Each wheel gets the same five-row look, and its adapter is attached before setupWheels
        // adds items and makes selections.
        this.yearWheel.setVisibleItems(5);
        this.yearWheel.setWheelBackground(R.color.selected_blue);
        this.yearWheel.setWheelForeground(R.color.wheel_foreground);
        this.yearWheel.setViewAdapter(this.yearAdapter);
        this.yearWheel.setShadowColor(0, 0, 0);
        this.monthWheel.setVisibleItems(5);
        this.monthWheel.setWheelBackground(R.color.selected_blue);
        this.monthWheel.setWheelForeground(R.color.wheel_foreground);
        this.monthWheel.setViewAdapter(this.monthAdapter);
        this.monthWheel.setShadowColor(0, 0, 0);
        this.dayWheel.setVisibleItems(5);
        this.dayWheel.setWheelBackground(R.color.selected_blue);
        this.dayWheel.setWheelForeground(R.color.wheel_foreground);
        this.dayWheel.setViewAdapter(this.dayAdapter);
        this.dayWheel.setShadowColor(0, 0, 0);
        this.hourWheel.setVisibleItems(5);
        this.hourWheel.setWheelBackground(R.color.selected_blue);
        this.hourWheel.setWheelForeground(R.color.wheel_foreground);
        this.hourWheel.setViewAdapter(this.hourAdapter);
        this.hourWheel.setShadowColor(0, 0, 0);
        this.minuteWheel.setVisibleItems(5);
        this.minuteWheel.setWheelBackground(R.color.selected_blue);
        this.minuteWheel.setWheelForeground(R.color.wheel_foreground);
        this.minuteWheel.setViewAdapter(this.minuteAdapter);
        this.minuteWheel.setShadowColor(0, 0, 0);
        // Captures the current time for the defaults; Calendar fields 1, 2, 5, 11 and 12 are year,
        // 0-based month (hence the +1), day of month, hour of day and minute.
        Calendar calendar = Calendar.getInstance();
        this.currentYear = calendar.get(1);
        this.currentMonth = calendar.get(2) + 1;
        this.currentDay = calendar.get(5);
        this.currentHour = calendar.get(11);
        this.currentMinute = calendar.get(12);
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
     * Receives the confirmed moment after the dialog has closed.
     */
    public interface OnCalendarChoseListener {
        void onCalendarChosen(Calendar calendar);
    }
}
