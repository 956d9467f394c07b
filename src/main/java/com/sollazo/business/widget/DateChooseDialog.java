/*
 * Dialog for picking a year and month with two NumberPickers; it writes the result as text into a
 * TextView supplied by the caller. The year range runs from the caller's minimum up to next year,
 * and next year's slot shows the super_edit_time_to string instead of a number. Each picker change
 * rebuilds a title of year plus month and limits the month range to the months allowed in that
 * year. Confirming copies the title into the target view, and onValueChange depends on the title
 * format that onCreate writes.
 */
package com.sollazo.business.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollazo.business.R;

import java.util.Calendar;

/**
 * 选择日期
 */
@SuppressLint("NewApi")
public class DateChooseDialog extends Dialog implements
		NumberPicker.OnValueChangeListener, View.OnClickListener
{

	private Context context;

	private NumberPicker year;
	private NumberPicker month;
	private TextView title;

	private Calendar calendar;
	private int nowMonth;

	/**
	 * Lowest selectable year; it must be at most next year, or the display array below gets a
	 * negative size.
	 */
	private int min;
	private int monthNum;
	String[] monthString = new String[12];
	private TextView time;

	public DateChooseDialog(Context context)
	{
		super(context,R.style.customDialog);
		this.context = context;
	}

	public DateChooseDialog(Context context, int min, int monthNum, TextView time)
	{
		this(context);
		this.min = min;
		this.monthNum = monthNum;
		this.time = time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_choose_dialog);
		calendar = Calendar.getInstance();

		title = (TextView) findViewById(R.id.super_person_time_title);
		year = (NumberPicker) findViewById(R.id.date_choose_year);
		month = (NumberPicker) findViewById(R.id.date_choose_month);
		int nowYear = calendar.get(Calendar.YEAR);
		// Calendar months start at zero, so 1 is added to give 1 to 12.
		nowMonth = calendar.get(Calendar.MONTH) + 1;
		title.setText(nowYear + context.getString(R.string.year) + nowMonth + context.getString(R.string.month));

		year.setMaxValue(nowYear + 1);
		year.setMinValue(min);
		// There is one label per year value. With min three years before now the array holds 5
		// entries, and index 4 is next year, which shows the super_edit_time_to string.
		String[] string2 = new String[nowYear + 2 - min];
		for (int i = min; i <= nowYear + 1; i++)
		{
			if (i == nowYear + 1)
				string2[i - min] = context.getString(R.string.super_edit_time_to);
			else
				string2[i - min] = i + "";
		}
		year.setDisplayedValues(string2);

		for (int i = 0; i < 12; i++)
		{
			monthString[i] = "" + (i + 1);
		}
		// The month range starts at 1 to the current month, so future months of this year cannot
		// be picked. The 12-entry display array covers any range up to 12.
		month.setMaxValue(nowMonth);
		month.setMinValue(1);
		month.setValue(nowMonth);
		year.setValue(nowYear);
		month.setDisplayedValues(monthString);
		month.setOnValueChangedListener(this);
		year.setOnValueChangedListener(this);
		findViewById(R.id.date_choose_dialog_cancle).setOnClickListener(this);
		findViewById(R.id.date_choose_ok).setOnClickListener(this);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		int numberYear = year.getValue();
		String titleString = title.getText().toString();
		String noString = context.getString(R.string.super_edit_time_to);
		// When the title shows only the next-year label, it has no year marker to edit, so it is
		// rebuilt as the chosen year plus month 1.
		if (titleString.equals(noString))
			titleString = numberYear + context.getString(R.string.year) + 1 + context.getString(R.string.month);
		else
		{
			String hasString = titleString.substring(0,titleString.indexOf(context.getString(R.string.year)));
			titleString = titleString.replace(hasString, new StringBuilder(String.valueOf(numberYear)).toString());
		}
		// Next year offers no months. The range shrinks to the single value 1 before its one blank
		// display entry is set, because the display array may not be shorter than the range.
		if (numberYear == calendar.get(Calendar.YEAR) + 1)
		{
			month.setMaxValue(1);
			month.setDisplayedValues(new String[]
			{ " " });
		}
		else
		{
			// The current year limits months to nowMonth, and earlier years allow all twelve. The
			// 12-entry display array is restored first, because next year's one-entry array is too
			// short for a wider range.
			if (numberYear == calendar.get(Calendar.YEAR))
			{
				month.setDisplayedValues(monthString);
				month.setMaxValue(nowMonth);
			}
			else
			{
				month.setDisplayedValues(monthString);
				month.setMaxValue(12);
				month.setMinValue(1);
			}
		}
		

		// Replaces everything after the year marker with the month picker's current value and the
		// month suffix.
		titleString = titleString.replace(titleString.substring(titleString.indexOf(context.getString(R.string.year)) + 1), new StringBuilder(String.valueOf(month.getValue())).append(
				context.getString(R.string.month)).toString());
		if(year.getValue() == calendar.get(Calendar.YEAR) + 1)
			title.setText(noString);
		else
			title.setText(titleString);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.date_choose_ok:
			// The target gets exactly the title text, which is either a year-month string or the
			// next-year label.
			time.setText(title.getText().toString().trim());
			dismiss();
			break;
		case R.id.date_choose_dialog_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}

}
