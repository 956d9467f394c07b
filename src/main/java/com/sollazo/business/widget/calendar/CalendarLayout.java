/*
 * Draws one month as a seven-column grid with previous/next month buttons, marks each day from a
 * caller-supplied day list according to the selection mode, and reports month changes and day
 * picks to a listener. After inflation, onFinishInflate looks up the child views, derives a square
 * cell size from the screen width, wires the click handlers and creates the adapter. The grid
 * stays empty until setYearMonth or buildCalendar runs, because only buildCalendar gives the
 * adapter its padded list. Each cell's DayViewHolder renders the state_type that buildCalendar
 * wrote. DayObj is the shared day value: it compares by date, is Parcelable and converts to and
 * from lists of start/end second timestamps.
 */
package com.sollazo.business.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.tryst.TrystCalendarActivity;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.widget.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Read by CalendarAdapter.selectDay and setYearMonth; while null, no callbacks fire.
     */
    CalendarChangeListener              changeListener;
    private TextView                    titleView;
    private ImageView                   prevButton;
    private ImageView                   nextButton;

    private LinearLayout                weekHeader;

    CalendarAdapter                     adapter;
    private MyGridView                  gridView;

    /**
     * Placeholder until onFinishInflate replaces it with the display width.
     */
    public int                          screenWidth   = 720;
    public int                          gridSpacing   = 0;
    /**
     * Used as both width and height of every cell in getView, so cells are square.
     */
    int                                 cellWidth     = 0;

    /**
     * The shown month is 1-based (12 is December); buildCalendar subtracts one before passing it
     * to Calendar.set.
     */
    private int                         year          = 2015;
    private int                         month         = 12;
    /**
     * Inclusive {year, month} bounds that onClick checks before moving to another month.
     */
    private int[]                       maxDate       = new int[] { 2099, 12 };
    private int[]                       minDate       = new int[] { 2010, 1 };

    // 选择模式：4097、4098、4099
    public int                          selectMode    = 4097;
    /**
     * Entries equal by date replace the fresh grid objects, so states written by buildCalendar
     * land on these shared objects.
     */
    public ArrayList<DayObj>            days;

    public CalendarLayout(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the header labels Sunday first, which matches the leading blank cells buildCalendar
     * adds (DAY_OF_WEEK minus one, Sunday giving zero). It clears old labels first so repeated
     * calls don't stack them.
     */
    private void initWeekHeader()
    {
        weekHeader.removeAllViews();
        int textColor = getContext().getResources().getColor(R.color.color_page_ft_1);
        for (int i = 0; i < 7; i++)
        {
            TextView week = new TextView(getContext());
            week.setGravity(Gravity.CENTER);
            week.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            week.setTextColor(textColor);
            String text = "";
            switch (i)
            {
            case 0:
                text = "日";
                break;
            case 1:
                text = "一";
                break;
            case 2:
                text = "二";
                break;
            case 3:
                text = "三";
                break;
            case 4:
                text = "四";
                break;
            case 5:
                text = "五";
                break;
            case 6:
                text = "六";
                break;
            }
            week.setText(text);
            // Weight 1 on every label splits the header width into seven equal columns.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            weekHeader.addView(week, lp);
        }
    }

    /**
     * Needs findViews to have run, since it uses weekHeader and gridView. A new adapter also
     * starts with no selected day.
     */
    private void initGrid()
    {
        initWeekHeader();
        adapter = new CalendarAdapter(this);
        gridView.setAdapter(adapter);
    }

    /**
     * onFinishInflate uses prevButton, nextButton and gridView right after this, so the inflated
     * children must carry these ids.
     */
    public void findViews()
    {
        titleView = (TextView) findViewById(R.id.rl_calendar_title);
        prevButton = (ImageView) findViewById(R.id.rl_calendar_prev);
        nextButton = (ImageView) findViewById(R.id.rl_calendar_next);
        weekHeader = (LinearLayout) findViewById(R.id.rl_calendar_weekheader);
        gridView = (MyGridView) findViewById(R.id.rl_calendar_gridView);
    }

    /**
     * Only stores the mode; it takes effect at the next buildCalendar, so set it before
     * setYearMonth.
     */
    public void setMode(int mode)
    {
        this.selectMode = mode;
    }

    /**
     * Sets a title such as 2016年3月. It rebuilds the grid before notifying the listener, so the
     * listener already sees the new month's cells. The navigation buttons also come through here.
     */
    public void setYearMonth(int year, int month)
    {
        this.year = year;
        this.month = month;
        titleView.setText(new StringBuilder(String.valueOf(year)).append("年").append(month).append("月"));
        buildCalendar();
        if (changeListener != null)
        {
            changeListener.onMonthChanged(year, month);
        }
    }

    /**
     * Despite the name, this replaces the single selection through selectDay, which also fires
     * onDaySelected; the adapter must already exist.
     */
    public void addDay(int year, int month, int day)
    {
        DayObj day2 = new DayObj(year, month, day);
        adapter.selectDay(day2);
    }

    public void setOnCalendarChangeListener(CalendarChangeListener onDayClickListener)
    {
        this.changeListener = onDayClickListener;
    }

    /**
     * 设置日历数据源
     */
    public void setDays(ArrayList<DayObj> days)
    {
        // Only stores the list; call buildCalendar again for it to appear.
        this.days = days;
    }

    /**
     * 获取选中的日期
     */
    public DayObj getSelectedDay()
    {
        // Null until a day has been selected.
        return adapter.selectedDay;
    }

    /**
     * Redraws the cells without recomputing states; after changing days or the mode, use
     * buildCalendar instead.
     */
    public void refresh()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one DayObj per day, swaps in matching entries from days with their state set, then
     * pads with blank cells to whole weeks. For January 2016 (starts on a Friday): 31 days plus 5
     * leading blanks is 36, 36 % 7 = 1, so 6 trailing blanks give 42 cells, six rows.
     */
    public void buildCalendar()
    {

        int count = TimeUtil.getDaysOfMonth(year, month);
        ArrayList<DayObj> list = new ArrayList<DayObj>();
        for (int i = 1; i <= count; i++)
        {
            DayObj obj = new DayObj(year, month, i);
            // Days without a matching entry keep state_type 0 and show no status.
            if (days != null && days.indexOf(obj) > -1)
            {
                obj = days.get(days.indexOf(obj));
                if (obj.periodlist != null && obj.periodlist.size() > 0)
                {
                    // A past date, or one whose periods are all closed, is marked ended whatever
                    // the mode.
                    if (obj.isClosing() || obj.isAllPeriodClosing())
                    {
                        // 已结束
                        obj.state_type = 8193;
                    }
                    else
                    {
                        // A mode outside these three leaves the state as it was.
                        if (selectMode == 4097)
                        {
                            // 已添加
                            obj.state_type = 8194;
                        }
                        else if (selectMode == 4098 || selectMode == 4099)
                        {
                            // 可选择
                            obj.state_type = 8195;
                        }
                    }
                }
            }
            list.add(obj);
        }
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1; only the date fields change, which is
        // enough to read the weekday.
        c.set(year, month - 1, 1);
        // Number of blank cells before day 1: 0 for Sunday up to 6 for Saturday.
        int pNum = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (pNum > 0)
        {
            for (int i = 0; i < pNum; i++)
            {
                // Blank cells have day 0, which onItemClick and DayViewHolder.bind treat as empty.
                list.add(0, new DayObj());
            }
        }
        // Pads the tail so the last row is complete.
        int dNum = list.size() % 7;
        if (dNum > 0)
        {
            int rest = 7 - dNum;
            for (int i = 0; i < rest; i++)
            {
                list.add(new DayObj());
            }
        }
        adapter.setDayObjs(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Time of the last accepted button click, used to debounce navigation.
     */
    long lastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        long now = System.currentTimeMillis();
        // Clicks within 500 ms of the previous accepted one are dropped, for both buttons
        // together.
        if (now - lastClickTime < 500)
        {
            return;
        }
        lastClickTime = now;
        switch (v.getId())
        {
        case R.id.rl_calendar_prev:
        {
            int theMonth = month - 1;
            int theYear = year;
            // Going back from January wraps to December of the previous year.
            if (theMonth <= 0)
            {
                theYear--;
                theMonth = 12;
            }
            // Both sides go through the same Date.UTC conversion, so only their order matters.
            // Reaching the minimum month itself is allowed: from January 2010, December 2009 falls
            // below {2010, 1} and the click is ignored.
            long year_month = Date.UTC(theYear, theMonth - 1, 1, 0, 0, 0);
            long min_year_month = Date.UTC(minDate[0], minDate[1] - 1, 1, 0, 0, 0);
            if (min_year_month <= year_month)
            {
                setYearMonth(theYear, theMonth);
            }
        }
        break;
        case R.id.rl_calendar_next:
        {
            int theMonth = month + 1;
            int theYear = year;
            // Going forward from December wraps to January of the next year.
            if (theMonth > 12)
            {
                theYear++;
                theMonth = 1;
            }
            long year_month = Date.UTC(theYear, theMonth - 1, 1, 0, 0, 0);
            long max_year_month = Date.UTC(maxDate[0], maxDate[1] - 1, 1, 0, 0, 0);
            // Same inclusive test against the upper bound: from December 2099, January 2100 is
            // past {2099, 12} and nothing happens.
            if (max_year_month >= year_month)
            {
                setYearMonth(theYear, theMonth);
            }
        }
        break;
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        findViews();
        // The layout preview has no Activity, so a fixed width is used. At runtime the context
        // must be an Activity for this cast to work.
        if (isInEditMode())
        {
            screenWidth = 720;
        }
        else
        {
            screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        }
        gridSpacing = 6;
        // With a 720 px screen: (720 - 6) / 7 = 102 px per cell. This has to be set before
        // initGrid, because getView reads it.
        cellWidth = (screenWidth - gridSpacing) / 7;
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        initGrid();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Accepts a tap only on a real day, only on an 8195 cell in mode 4098, and never on an ended
     * or past day. In the other modes, an open future day without periods (state 0) can still be
     * selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        DayObj obj = (DayObj) parent.getAdapter().getItem(position);
        if (obj == null || obj.day <= 0)
        {
            return;
        }
        if (selectMode == 4098 && obj.state_type != 8195)
        {
            return;
        }
        // 已结束的就不可以选择了。
        if (obj.state_type != 8193 && !obj.isClosing())
        {
            // selectDay fires onDaySelected before the grid redraws with the new highlight.
            adapter.selectDay(obj);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the padded month list and the single selected day, and renders cells through
     * DayViewHolder.
     */
    public static class CalendarAdapter extends BaseAdapter
    {
        protected List<DayObj> dayObjs;
        final CalendarLayout   calendarLayout;

        public CalendarAdapter(CalendarLayout calendarLayout)
        {
            super();
            this.calendarLayout = calendarLayout;
        }

        DayObj selectedDay = null;

        public DayObj getSelectedDay()
        {
            return selectedDay;
        }

        public DayObj getDay(int position)
        {
            // No range check beyond the null test; positions come from the grid and stay below
            // getCount.
            return dayObjs == null ? null : dayObjs.get(position);
        }

        /**
         * Resolves the day to an equal object already held, checking the caller's days list first
         * and then the grid list, and otherwise keeps the argument. The listener and later bind
         * calls therefore share one instance. A null argument leaves selectedDay null and fires no
         * callback.
         */
        public void selectDay(DayObj day)
        {
            DayObj theDay = day; // 优先使用数据源中已有的对象
            if (calendarLayout.days != null && calendarLayout.days.indexOf(day) > -1)
            {
                theDay = calendarLayout.days.get(calendarLayout.days.indexOf(day));
            }
            else
                if (dayObjs != null && dayObjs.indexOf(day) > -1)
            {
                theDay = dayObjs.get(dayObjs.indexOf(day));
            }
            selectedDay = theDay;
            if (calendarLayout.changeListener != null && selectedDay != null)
            {
                if (theDay.periodlist == null)
                {
                    // Gives the receiver a non-null list. When theDay came from days, anything the
                    // listener adds goes into that shared object.
                    theDay.periodlist = new ArrayList<TrystCalendarActivity.Period>();
                }
                calendarLayout.changeListener.onDaySelected(theDay, theDay.year, theDay.month, theDay.day);
            }
        }

        public void setDayObjs(List<DayObj> dayObjs)
        {
            this.dayObjs = dayObjs;
        }

        @Override
        public int getCount()
        {
            return dayObjs == null ? 0 : dayObjs.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getDay(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Cells are recycled: the holder is made once per inflated view and stored as its tag.
            // The view is inflated with no parent, so explicit AbsListView params set its square
            // size.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, null);
                convertView.setTag(new DayViewHolder(calendarLayout, convertView));
                convertView.setLayoutParams(new AbsListView.LayoutParams(calendarLayout.cellWidth, calendarLayout.cellWidth));
            }
            // bind resets the whole cell before drawing, so a recycled view keeps nothing from its
            // previous day.
            DayViewHolder holder = (DayViewHolder) convertView.getTag();
            if (holder != null)
            {
                holder.bind(getDay(position), position, this);
            }
            return convertView;
        }

    }

    /**
     * onMonthChanged follows a rebuilt grid. onDaySelected receives the resolved shared object and
     * its date.
     */
    public static interface CalendarChangeListener {

		public void onMonthChanged(int year, int month);
		public void onDaySelected(DayObj obj, int year, int month, int day);
	}

    /**
     * One calendar day. A year, month and day of 0 mark a blank padding cell. state_type is
     * written by buildCalendar, and periodlist holds the day's periods.
     */
    public static class DayObj implements Parcelable
    {
        public int                                state_type = 0;
        public int                                year       = 0;
        public int                                month      = 0;
        public int                                day        = 0;

        public ArrayList<TrystCalendarActivity.Period> periodlist;

        /**
         * Compares only the date, ignoring state and periods; every indexOf lookup in this code
         * relies on that.
         */
        public boolean equals(Object day)
        {
            if (day != null && DayObj.class.isInstance(day))
            {
                DayObj obj = (DayObj) day;
                if (obj.year == this.year && obj.month == this.month && obj.day == this.day)
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * True only for dates strictly before today, comparing year, then month, then day; today
         * itself counts as open.
         */
        public boolean isClosing()
        {
            Date now = new Date(System.currentTimeMillis());
            int nowYear = TimeUtil.getYear(now);
            if (this.year < nowYear)
            {
                return true;
            }
            else if (this.year > nowYear)
            {
                return false;
            }
            else
            {
                int nowMonth = TimeUtil.getMonth(now);
                if (this.month < nowMonth)
                {
                    return true;
                }
                else if (this.month > nowMonth)
                {
                    return false;
                }
                else
                {
                    int nowDay = TimeUtil.getDay(now);
                    if (this.day < nowDay)
                    {
                        return true;
                    }
                    else if (this.day > nowDay)
                    {
                        return false;
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }

        /**
         * True only when periodlist is non-empty and every Period reports closed for this date; a
         * null or empty list gives false.
         */
        public boolean isAllPeriodClosing()
        {
            boolean result = false;
            if (this.periodlist != null)
            {
                for (TrystCalendarActivity.Period o : periodlist)
                {
                    if (!o.isClosed(this.year, this.month, this.day))
                    {
                        return false;
                    }
                    result = true;
                }
            }
            return result;
        }

        public void setPeriodList(ArrayList<TrystCalendarActivity.Period> periodlist)
        {
            this.periodlist = periodlist;
        }

        public DayObj()
        {
            super();
        }

        public DayObj(long millis)
        {
            super();
            Date date = new Date(millis);
            this.year = TimeUtil.getYear(date);
            this.month = TimeUtil.getMonth(date);
            this.day = TimeUtil.getDay(date);
        }

        public DayObj(int year, int month, int day)
        {
            super();
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Flattens each period into a [start, end] pair in seconds; days with no periods add
         * nothing. Integer division drops the milliseconds, e.g. 1699999 ms becomes 1699 s.
         */
        public static ArrayList<ArrayList<Long>> getMeetDates(ArrayList<DayObj> days)
        {
            ArrayList<ArrayList<Long>> result = new ArrayList<ArrayList<Long>>();
            for (DayObj d : days)
            {
                if (d.periodlist != null && d.periodlist.size() > 0)
                {
                    for (TrystCalendarActivity.Period p : d.periodlist)
                    {
                        ArrayList<Long> list = new ArrayList<Long>();
                        long timemillis_start = p.getTimeMillis_Start(d.year, d.month, d.day);
                        long timemillis_end = p.getTimeMillis_End(d.year, d.month, d.day);

                        // 转换为10位（秒）时间戳
                        timemillis_start = timemillis_start / 1000;
                        timemillis_end = timemillis_end / 1000;
                        list.add(timemillis_start);
                        list.add(timemillis_end);
                        result.add(list);
                    }
                }
            }
            return result;
        }

        /**
         * Inverse of getMeetDates. Null pairs and pairs shorter than two are skipped. The seconds
         * are multiplied back to milliseconds and ordered by min/max, and periods are grouped
         * under the day of their start time. meetDatesindex keeps the position in the input list,
         * skipped pairs included. The result comes back sorted by date.
         */
        public static ArrayList<DayObj> parseMeetDates(ArrayList<ArrayList<Long>> dates)
        {
            ArrayList<DayObj> result = new ArrayList<DayObj>();
            for (int i = 0; i < dates.size(); i++)
            {
                ArrayList<Long> p = dates.get(i);
                if (p == null || p.size() < 2)
                {
                    continue;
                }
                long time1 = StringUtils.toLong(p.get(0) + "") * 1000;
                long time2 = StringUtils.toLong(p.get(1) + "") * 1000;
                long start = Math.min(time1, time2);
                long end = Math.max(time1, time2);
                // The day comes from the start time, so a period that crosses midnight belongs to
                // the day it starts on.
                DayObj day = new DayObj(start);
                int index = result.indexOf(day);
                if (index < 0)
                {
                    result.add(day);
                    day.setPeriodList(new ArrayList<TrystCalendarActivity.Period>());
                }
                else
                {
                    day = result.get(index);
                }

                TrystCalendarActivity.Period period = new TrystCalendarActivity.Period(start, end);
                period.meetDatesindex = i;
                day.periodlist.add(period);
            }
            sortDayList(result, true);
            return result;
        }

        public long getLongTime()
        {
            // Local midnight of this date; Date takes years since 1900 and a 0-based month, hence
            // the offsets.
            Date date = new Date((year - 1900), (month - 1), day);
            return date.getTime();
        }

        /**
         * Reads fields in the same order writeToParcel writes them. state_type is not written, so
         * it comes back as 0.
         */
        private DayObj(Parcel in)
        {
            year = in.readInt();
            month = in.readInt();
            day = in.readInt();
            periodlist = in.readArrayList(TrystCalendarActivity.Period.class.getClassLoader());
        }

        /**
         * Sorts days ascending by date, then sorts each day's periods with Period.sortPeriodList.
         */
        public static void sortDayList(ArrayList<DayObj> list, boolean sort_period_asc)
        {
            if (list != null)
            {
                Collections.sort(list, new SortByDay());
                for (DayObj d : list)
                {
                    TrystCalendarActivity.Period.sortPeriodList(d.periodlist);
                }
            }
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(day);
            dest.writeList(periodlist);
        }

        public static final Parcelable.Creator<DayObj> CREATOR = new Parcelable.Creator<DayObj>()
                                                               {
                                                                   public DayObj createFromParcel(Parcel in)
                                                                   {
                                                                       return new DayObj(in);
                                                                   }

                                                                   public DayObj[] newArray(int size)
                                                                   {
                                                                       return new DayObj[size];
                                                                   }
                                                               };

        /**
         * Orders days by their local-midnight times; both arguments are cast to DayObj.
         */
        static class SortByDay implements Comparator<Object> {
	  
			public int compare(Object o1, Object o2) {
				DayObj e1 = (DayObj) o1;
				DayObj e2 = (DayObj) o2;
				Date date1 = new Date((e1.year-1900),(e1.month-1),e1.day);
				Date date2 = new Date((e2.year-1900),(e2.month-1),e2.day);

				long time1 = date1.getTime();
				long time2 = date2.getTime();

				return (time1 > time2) ? 1 : ((time1 == time2) ? 0 : -1);
			}

		}
    }

    /**
     * Caches the three child views of one cell so recycling skips the lookups.
     */
    static class DayViewHolder {
		private TextView dayText;
		private TextView statusText;
		private ImageView statusIcon;
		private View itemView;

		final CalendarLayout calendarLayout;

		public DayViewHolder(CalendarLayout calendarLayout, View convertView) {
			super();
			this.calendarLayout = calendarLayout;
			this.itemView = convertView;
			this.bindViews(convertView);
		}

		public void bindViews(View convertView) {
			dayText = (TextView) convertView
					.findViewById(R.id.item_calendar_day_text);

			statusText = (TextView) convertView
					.findViewById(R.id.item_calendar_status_text);

			statusIcon = (ImageView) convertView
					.findViewById(R.id.item_calendar_status_icon);
		}

		public void bind(DayObj day, int position, CalendarAdapter adapter) {

			// Resets background, colors and status views first, because a recycled view still
			// carries the previous cell's look.
			itemView.setBackgroundColor(Color.WHITE);
			dayText.setTextColor(dayText.getContext().getResources()
					.getColor(R.color.color_page_ft_2));
			statusText.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);

			// Blank padding cells hide the number and stay plain white.
			if (day == null || day.day <= 0) {
				dayText.setVisibility(View.GONE);
				return;
			}

			dayText.setText(day.day + "");
			dayText.setVisibility(View.VISIBLE);
			// Equality is by date, so the highlight survives buildCalendar creating new objects.
			// The selected cell turns green with white text, and only an 8194 day also gets the
			// status icon.
			if (day.equals(adapter.getSelectedDay())) {
				itemView.setBackgroundColor(0xff50c14e);
				dayText.setTextColor(0xFFFFFFFF);
				// 已添加
				if (day.state_type == 8194) {
					statusIcon.setVisibility(View.VISIBLE);
				}
				return;
			}
			// Cells that are not selected show a status label by state; state 0 shows only the
			// number.
			switch (day.state_type) {
			case 8194: {
				statusText.setTextColor(dayText.getContext().getResources()
						.getColor(R.color.color_page_theme));
				statusText.setText("已添加");
				statusText.setVisibility(View.VISIBLE);
			}
				break;
			case 8195: {
				statusText.setTextColor(dayText.getContext().getResources()
						.getColor(R.color.color_page_bg_1));
				statusText.setText("可选择");
				statusText.setVisibility(View.VISIBLE);
			}
				break;
			case 8193: {
				itemView.setBackgroundColor(0xffebecef);
				statusText.setTextColor(dayText.getContext().getResources()
						.getColor(R.color.color_page_ft_2));
				statusText.setText("已结束");
				statusText.setVisibility(View.VISIBLE);
			}
				break;
			}

		}

	}

}
