/*
 * A calendar panel that lets the user pick one day or a range of days in a displayed month and
 * report the choice. onFinishInflate finds the child views, derives cellSize from the screen
 * width, wires the buttons and the grid, and then creates the adapter, so showMonth, buildDays and
 * setSelection depend on it having run. showMonth rebuilds the padded day list for the adapter,
 * and grid taps update startDay and endDay, which the day holders read while drawing.
 * updateSelectionText copies the ordered pair into the tags of the start and end labels, and the
 * confirm button reports the times in those tags to the select listener.
 */
package com.sollazo.business.ui.tryst;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.widget.MyGridView;
import com.sollazo.business.widget.calendar.CalendarLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrystFilterTimeChildview extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TextView yearMonthText = null;
	private ImageView prevButton = null;
	private ImageView nextButton = null;
	private LinearLayout weekHeader = null;
	private MyGridView gridView = null;
	private TextView headerText = null;
	private TextView startText = null;
	private TextView endText = null;
	private TextView confirmButton = null;
	
	public int viewWidth = 720;
	public int baseOffset = 0;
	/**
	 * Side and height base of each grid cell in pixels, which the adapter reads when sizing new
	 * cell views; it stays zero until onFinishInflate.
	 */
	int cellSize = 0;
	private int displayYear = 2016;
	private int displayMonth = 1;
	/**
	 * Navigation limits as year and month (1-12) pairs; the prev and next buttons stop at these
	 * months inclusive.
	 */
	private int[] maxMonth = { 2099, 12 };
	private int[] minMonth = { 2010, 1 };	
	
	TrystFilterTimeChildview$OnceSelectListener selectListener;
	/**
	 * The two tapped ends in tap order, not date order; either one can be null.
	 */
	CalendarLayout.DayObj startDay;
	CalendarLayout.DayObj endDay;
	TrystFilterTimeChildview$CalendarAdapter adapter = null;
	
	/**
	 * Time of the last accepted button click, used to drop any click that comes within 500 ms of
	 * it.
	 */
	long lastClickTime = 0L;
	int clickCount = 0;
	
	public TrystFilterTimeChildview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void buildWeekHeader() {		
		weekHeader.removeAllViews();
		
		int i = 0;
		int c = getContext().getResources().getColor(R.color.calendar_weekday);
		String text = "";
		// Adds one equally weighted label per column, starting at index 0, which matches buildDays
		// padding a week that begins on Sunday.
		for (i = 0; i < 7; i++) {
			TextView tv = new TextView(getContext());
        	tv.setGravity(Gravity.CENTER);
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        	tv.setTextColor(c);
        	text = "";
        	switch (i) {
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
			default:
				break;
			}
        	tv.setText(text);
        	weekHeader.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));        	
		}
		
	}
	
	private void setupGrid() {
		buildWeekHeader();
		adapter = new TrystFilterTimeChildview$CalendarAdapter(this);
		gridView.setAdapter(adapter);
		// The layout editor preview gets no selection call, so it shows a fixed month.
		if (isInEditMode()) {
			showMonth(2016, 1);
		}
	}
	
	private void updateSelectionText() {
		// Puts the earlier day in startText and the later one in endText, keeping each DayObj as
		// the label's tag for getStartTime and getEndTime. A lone end fills both labels, so
		// picking a single day yields a range of that one day. Example: ends picked as the 20th
		// and then the 5th show the 5th first.
		if (startDay == null && endDay != null) {
			String date = formatDate(endDay);
			startText.setText(date);
			startText.setTag(endDay);
			
			endText.setText(date);
			endText.setTag(endDay);
		
		} else if (endDay == null && startDay != null) {
			String date = formatDate(startDay);
			startText.setText(date);
			startText.setTag(startDay);
			
			endText.setText(date);
			endText.setTag(startDay);
		
		} else if (startDay == null && endDay == null) {
			startText.setText("");
			startText.setTag(null);
			endText.setText("");
			endText.setTag(null);
		
		} else if (startDay.getLongTime() < endDay.getLongTime()) {
			startText.setText(formatDate(startDay));
			startText.setTag(startDay);
			endText.setText(formatDate(endDay));
			endText.setTag(endDay);			
		
		} else {
			startText.setText(formatDate(endDay));
			startText.setTag(endDay);
			endText.setText(formatDate(startDay));
			endText.setTag(startDay);
		}		
	}
	
	public String formatDate(CalendarLayout.DayObj day) {
		StringBuilder sb = new StringBuilder();
		sb.append(day.year).append("年");
		// A month or day below 10 gets a leading zero, so month 3 and day 5 print as 03 and 05.
		sb.append(day.month < 10 ? "0"+day.month : day.month).append("月");
		sb.append(day.day < 10 ? "0"+day.day : day.day).append("日");
		return sb.toString();
	}	
	
	public void findViews() {
		yearMonthText = (TextView)findViewById(R.id.yearMonthText);
		prevButton = (ImageView)findViewById(R.id.prevButton);
		nextButton = (ImageView)findViewById(R.id.nextButton);
		weekHeader = (LinearLayout)findViewById(R.id.weekHeader);
		gridView = (MyGridView)findViewById(R.id.gridView);
		headerText = (TextView)findViewById(R.id.headerText);
		startText = (TextView)findViewById(R.id.startText);
		endText = (TextView)findViewById(R.id.endText);
		confirmButton = (TextView)findViewById(R.id.confirmButton);
	}
	
	public void showMonth(int year, int month) {
		displayYear = year;
		displayMonth = month;
		yearMonthText.setText(year + "年" + month + "月");
		buildDays();
	}
	
	public void setSelectListener(TrystFilterTimeChildview$OnceSelectListener listener) {
		this.selectListener = listener;
	}
	
	/**
	 * Replaces both ends and resets the labels. It then shows the month of day0, or the current
	 * month when day0 is null; if that month is already on screen it only refreshes the grid, so
	 * the cells redraw without the old marks.
	 */
	public void setSelection(CalendarLayout.DayObj day0, CalendarLayout.DayObj day1) {
		startDay = day0;
		endDay = day1;
		updateSelectionText();
		if (day0 != null) {
			showMonth(day0.year, day0.month);
		
		} else {
			Date today = new Date(System.currentTimeMillis());
			int year = TimeUtil.getYear(today);
			int month = TimeUtil.getMonth(today);
			TimeUtil.getDay(today);
			if (displayYear == year && displayMonth == month) {
				adapter.notifyDataSetChanged();
			} else {
				showMonth(year, month);
			}				
		}
		clickCount = 0;
	}
	
	public void buildDays() {
		int daysInMonth = TimeUtil.getDaysOfMonth(displayYear, displayMonth);
		List<CalendarLayout.DayObj> days = new ArrayList<CalendarLayout.DayObj>();
		for (int i = 1; i <= daysInMonth; i++) {
			CalendarLayout.DayObj day = new CalendarLayout.DayObj(displayYear, displayMonth, i);
			days.add(day);
		}
		
		Calendar calendar = Calendar.getInstance();
        // 设置初始化日期       
		calendar.set(displayYear, displayMonth - 1, 1);
		// Calendar months count from zero, hence displayMonth - 1, and DAY_OF_WEEK counts Sunday
		// as 1, so subtracting one gives the number of blank cells before the 1st. Example: a
		// 31-day month starting on a Wednesday gets 3 leading blanks, making 34 cells; 34 % 7 = 6,
		// so one trailing blank brings it to 35, five full rows.
		int firstDayInWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		for (int i = 0; i < firstDayInWeek; i++) {
			days.add(0, new CalendarLayout.DayObj());
		}
		
		// Pads the end so that the list length is a multiple of seven.
		int lastDayInWeek = days.size() % 7;
		if (lastDayInWeek > 0) {
			int day = 7 - lastDayInWeek;
			for (int i = 0; i < day; i++) {
				days.add(new CalendarLayout.DayObj());
			}
		}
		adapter.setDays(days);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads the day kept in startText's tag, so it returns the earlier end, or 0 when nothing is
	 * selected.
	 */
	public long getStartTime() {
		if (startText != null && startText.getTag() != null && startText.getTag() instanceof CalendarLayout.DayObj) {
			CalendarLayout.DayObj day = (CalendarLayout.DayObj)startText.getTag();
			return day.getLongTime();
		} else {
			return 0;
		}		
	}
	
	public long getEndTime() {
		if (endText != null && endText.getTag() != null && endText.getTag() instanceof CalendarLayout.DayObj) {
			CalendarLayout.DayObj day = (CalendarLayout.DayObj)endText.getTag();
			return day.getLongTime();
		} else {
			return 0;
		}
			
	}

	@Override
	public void onClick(View v) {
		long current = System.currentTimeMillis();
		// This guard applies to every button, including confirm, and not only to month paging.
		if (current - lastClickTime < 500) {
			return;
		}
		
		lastClickTime = current;
		int month = 1;
		int year = 2016;
		long current0 = 0L;
		long last = 0L;
		switch (v.getId()) {
		// Steps back one month, wrapping January to December of the previous year, and shows it
		// only if its first day is not before minMonth's. Both instants go through Date.UTC in the
		// same way, so only their order matters. Example: from January 2010 the target is December
		// 2009, which is earlier than the minimum, so the view stays put.
		case R.id.prevButton:			
			month = displayMonth;
			year = displayYear;
			month--;
			if (month <= 0) {
				year--;
				month = 12;
			}
			current0 = Date.UTC(year, month - 1, 1, 0, 0, 0);
			last = Date.UTC(minMonth[0], minMonth[1] - 1, 1, 0, 0, 0);			
			if (last <= current0) {
				showMonth(year, month);
			}
			break;
		
		// Steps forward one month, wrapping December to January of the next year, and shows it
		// only if it does not pass maxMonth.
		case R.id.nextButton:
			month = displayMonth;
			year = displayYear;
			month++;
			if (month > 12) {
				year++;
				month = 1;
			}
			current0 = Date.UTC(year, month - 1, 1, 0, 0, 0);
			last = Date.UTC(maxMonth[0], maxMonth[1] - 1, 1, 0, 0, 0);			
			if (current0 <= last) {
				showMonth(year, month);
			}
			break;
		
		case R.id.confirmButton:
			if (selectListener != null) {
				// getStartTime and getEndTime are already in date order, and both are 0 when
				// nothing is selected.
				selectListener.onRangeSelected(getStartTime(), getEndTime());
			}
			break;

		default:
			break;
		}		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		
		int dp30;
		if (isInEditMode()) {
			viewWidth = 720;
			dp30 = 30;
		} else {
			// Outside the layout editor the context must be an Activity, since the cast is needed
			// to read its display width.
			viewWidth = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
			dp30 = ((Activity)getContext()).getResources().getDimensionPixelSize(R.dimen.DP30);
		}
		
		// Integer division: a width of 720 with DP30 at 30 px gives (720 - 60) / 7 = 94. It is
		// computed before setupGrid so that the adapter sizes cells with it.
		cellSize = (viewWidth - dp30 * 2) / 7;
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		confirmButton.setOnClickListener(this);
		
		setupGrid();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickCount++;
		CalendarLayout.DayObj temp = (CalendarLayout.DayObj)((Adapter)parent.getAdapter()).getItem(position);		
		// Padding cells carry no day and are ignored.
		if (temp == null || temp.day <= 0) {
			return;
		}
		
		// With one end chosen, tapping another day sets the missing end, and tapping the chosen
		// day again clears it only when no select listener is set. With no end chosen the tap
		// becomes the start. With both chosen the tap starts a new selection and drops the old
		// end.
		if (startDay == null && endDay != null) {
			if (endDay.equals(temp)) {
				if (selectListener == null) {
					endDay = null;	
				}				
			} else {
				startDay = temp;	
			}
		} else if (endDay == null && startDay != null) {
			if (startDay.equals(temp)) {
				if (selectListener == null) {
					startDay = null;
				}				
			} else {
				endDay = temp;
			}
		} else if (startDay == null && endDay == null) {
			startDay = temp;
		} else {
			startDay = temp;
			endDay = null;
		}
		updateSelectionText();
		// Redraws every cell so that the holders re-read startDay and endDay.
		adapter.notifyDataSetChanged();		
	}
}
