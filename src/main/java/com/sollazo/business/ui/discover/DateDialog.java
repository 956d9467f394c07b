/*
 * A dialog anchored to the bottom of the screen that picks a day, hour and minute on three wheels
 * and reports the choice as epoch milliseconds. The calendar field is the single selection state.
 * It starts at the initial time; the hour and minute wheels set its fields directly, and the day
 * wheel shifts it by the scrolled distance before refreshDays rebuilds the day list around it. The
 * wheels exist only after onCreate, which ends by calling initWheels to fill the lists and place
 * the wheels. Commit dismisses the dialog and then passes calendar's time to the listener, if one
 * is set.
 */
package com.sollazo.business.ui.discover;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.widget.wheel.OnWheelScrollListener;
import com.sollazo.business.widget.wheel.WheelView;
import com.sollazo.business.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateDialog extends Dialog implements View.OnClickListener {

	/**
	 * Number of days listed after the selected day. The list before it holds one more, DAY_RANGE +
	 * 1.
	 */
	private static int DAY_RANGE = 15;

	private ArrayList<String> dayList = new ArrayList<String>();
	private ArrayList<String> hourList = new ArrayList<String>();
	private ArrayList<String> minuteList = new ArrayList<String>();

	private CountryAdapter dayAdapter;
	private CountryAdapter hourAdapter;
	private CountryAdapter minuteAdapter;

	private List<ArrayList<String>> dayGroups = new ArrayList<ArrayList<String>>();
	private List<List<ArrayList<String>>> groupLists = new ArrayList<List<ArrayList<String>>>();
	
	/**
	 * Current selection. Seconds and milliseconds stay as they were in the initial time, because
	 * the wheels only set the date, hour and minute.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * Day-wheel index captured when a scroll starts; the change from it gives the number of days
	 * to move.
	 */
	int lastScrollOffset = 0;

	WheelView dayWheel, hourWheel, minuteWheel;

	private OnDateChoseListener dateChoseListener;

	private SimpleDateFormat fullDateFormat = new SimpleDateFormat(
			"yy年MM月dd日E");
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM月dd日E");

	private Date initialDate ;

	public DateDialog(Context context, long initialTime) {
		super(context, R.style.dialog_theme);
		// A time of zero or below means the dialog starts at the current moment.
		if(initialTime<=0){
			initialDate = new Date();
		}else{
			initialDate = new Date(initialTime);
		}
	}

	/**
	 * Drops the year when the shown date falls in the current year; otherwise it adds a two-digit
	 * year. "E" prints the weekday name in the default locale.
	 */
	private String formatDate(Calendar currentTime, Calendar calendar) {
		String rd;
		if (currentTime.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
			rd = shortDateFormat.format(calendar.getTime());
		} else {
			rd = fullDateFormat.format(calendar.getTime());
		}
		return rd;
	}

	/**
	 * Builds 32 labels around calendar's date. The first loop steps back 16 days, inserting each
	 * at the front, so indices 0 to 15 hold day -16 to -1. The second loop adds the day itself and
	 * the next 15 days at indices 16 to 31. Index 16 is therefore always the selected day, and the
	 * wheel is put back there.
	 */
	final void refreshDays() {
		Calendar currentTime = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		Date _d = this.calendar.getTime();
		calendar.setTime(_d);
		dayList = new ArrayList<String>();
		for (int i = 0; i <= DAY_RANGE; i++) {
			calendar.add(Calendar.DATE, -1);
			dayList.add(0, formatDate(currentTime, calendar));
		}
		calendar.setTime(_d);
		for (int i = 0; i <= DAY_RANGE; i++) {
			dayList.add(formatDate(currentTime, calendar));
			calendar.add(Calendar.DATE, 1);
		}
		dayAdapter.setItems(dayList);
		dayWheel.setCurrentItem(DAY_RANGE + 1);
	}

	private void initWheels() {

		// The adapters keep these list references, so the hour and minute entries appended below
		// still appear in the wheels.
		dayAdapter.setItems(dayList);
		hourAdapter.setItems(hourList);
		minuteAdapter.setItems(minuteList);

		Calendar _c = Calendar.getInstance();
		calendar.setTime(initialDate);
		_c.setTime(initialDate);
		final int hrInital = _c.get(Calendar.HOUR_OF_DAY);
		final int minInital = _c.get(Calendar.MINUTE);
		// Must follow setting calendar to the initial date, because the day list is centred on
		// calendar.
		refreshDays();
		for (int i = 0; i < 24; i++) {
			hourList.add(new StringBuilder(String.valueOf(i)).append("点").toString());
		}
		for (int i = 0; i < 60; i++) {
			minuteList.add(new StringBuilder(String.valueOf(i)).append("分").toString());
		}
		
		hourWheel.setCyclic(true);
		minuteWheel.setCyclic(true);
		// Entry i reads "i点" or "i分", so a wheel index equals the hour or minute value.
		hourWheel.setCurrentItem(hrInital);
		minuteWheel.setCurrentItem(minInital);

	}

	public DateDialog setOnDateChoseListener(OnDateChoseListener l) {
		dateChoseListener = l;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.commit:
			dismiss();
			if (dateChoseListener != null)
				dateChoseListener.onDateChose(calendar.getTimeInMillis());
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datewheel);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		dayWheel = (WheelView) findViewById(R.id.day);
		hourWheel = (WheelView) findViewById(R.id.hour);
		minuteWheel = (WheelView) findViewById(R.id.minute);
		dayAdapter = new CountryAdapter(getContext());
		hourAdapter = new CountryAdapter(getContext());
		minuteAdapter = new CountryAdapter(getContext());

		dayWheel.setVisibleItems(5);
		dayWheel.setWheelBackground(R.color.grey);
		dayWheel.setWheelForeground(R.drawable.wheel_val);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setShadowColor(0, 0, 0);

		hourWheel.setVisibleItems(5);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCurrentItem(0);
		hourWheel.setWheelBackground(R.color.grey);
		hourWheel.setWheelForeground(R.drawable.wheel_val);
		hourWheel.setShadowColor(0, 0, 0);
		// The cast assumes the hour wheel sits in a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hourWheel
				.getLayoutParams();
		params.weight = 0.5f;
		hourWheel.setLayoutParams(params);

		minuteWheel.setVisibleItems(5);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCurrentItem(0);
		minuteWheel.setWheelBackground(R.color.grey);
		minuteWheel.setWheelForeground(R.drawable.wheel_val);
		minuteWheel.setShadowColor(0, 0, 0);

		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		dayWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				lastScrollOffset = dayWheel.getCurrentItem();
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// For example, a scroll from index 16 to 19 adds 3 days. refreshDays then centres
				// the list on the new date and moves the wheel back to index 16.
				int position = dayWheel.getCurrentItem();
				position = position - lastScrollOffset;
				lastScrollOffset = dayWheel.getCurrentItem();
				calendar.add(Calendar.DATE, position);
				refreshDays();
			}
		});
		hourWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the hour field changes; the date chosen on the day wheel is kept.
				calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
			}
		});
		minuteWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
			}
		});
		initWheels();

	}

	/**
	 * Text wheel adapter over a list of strings. Each row shows only its label, with the icon and
	 * extra views hidden.
	 */
	class CountryAdapter extends AbstractWheelTextAdapter {

		private List<String> items = new ArrayList<String>();

		protected CountryAdapter(Context context) {
			super(context, R.layout.wheel_adapter_layout, 0);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View item = super.getItem(index, convertView, parent);
			TextView textView = (TextView) item.findViewById(R.id.label);
			item.findViewById(R.id.icon).setVisibility(View.GONE);
			item.findViewById(R.id.extra).setVisibility(View.GONE);
			textView.setText(items.get(index));
			return item;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index);
		}

		/**
		 * Stores the given list itself rather than a copy, then tells the wheel that its data
		 * changed.
		 */
		public void setItems(List<String> list) {
			this.items = list;
			notifyDataChangedEvent();
		}

	}

	public interface OnDateChoseListener {

		public abstract void onDateChose(long time);
	}
}
