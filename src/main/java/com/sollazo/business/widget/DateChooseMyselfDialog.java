/*
 * Year and month picker built from two ListViews that act as wheels. Each list has a blank row at
 * both ends, and the value read for a position is the row just below it, so the first and last
 * real entries can reach the reading slot. setSelect is the central method: scroll snapping, taps
 * and the initial value all go through it. Picking a year refills the month list with all twelve
 * months, or only the months up to the current one. The chosen year and month strings form the
 * title, which the OK button parses into "YYYY-MM" text and a compact tag on the caller's
 * TextView.
 */
package com.sollazo.business.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class DateChooseMyselfDialog extends Dialog implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener
{

	private Context context;
	private ListView year;
	private ListView month;
	private TextView title;
	private Random random = new Random();
	/**
	 * Only years greater than minYear are listed.
	 */
	private int minYear;
	/**
	 * When true, the year list offers the super_edit_time_to entry above the current year, and
	 * choosing that entry clears the month.
	 */
	private boolean has = false;
	/**
	 * The caller's TextView: its text sets the initial selection, and it receives the result.
	 */
	private TextView first;
	private ArrayAdapter<String> monthAdapter;
	private Calendar calendar;

	public DateChooseMyselfDialog(Context context)
	{
		super(context, R.style.customDialog);
		this.context = context;
		calendar = Calendar.getInstance();
	}

	public DateChooseMyselfDialog(Context context, int minYear, boolean has,
			TextView first)
	{
		this(context);
		this.minYear = minYear;
		this.has = has;
		this.first = first;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydatepicker_dialog);
		ArrayList<String> list = new ArrayList<String>();
		year = (ListView) findViewById(R.id.mydate_picker_year);
		month = (ListView) findViewById(R.id.mydate_picker_month);
		title = (TextView) findViewById(R.id.super_person_time_title);

		// Example with has true and minYear three below the current year Y: " ", label, Y, Y-1,
		// Y-2, " ".
		list.add(" ");
		if (has)
			list.add(context.getString(R.string.super_edit_time_to));
		for (int i = calendar.get(Calendar.YEAR); i > minYear; i--)
		{
			list.add(i + context.getString(R.string.year));
		}
		list.add(" ");

		year.setAdapter(new ArrayAdapter<String>(context, R.layout.text_item,
				R.id.text_item_content, list));

		monthAdapter = new ArrayAdapter<String>(context, R.layout.text_item,
				R.id.text_item_content, new ArrayList<String>());
		month.setAdapter(monthAdapter);
		String time = first.getText().toString();
		int selecY = 0;
		int selecM = 0;
		// A saved value such as "YYYY-MM" selects its year and then its month. A four-character
		// value selects only the year. Empty text or the label leaves both lists at position 0.
		if (time != null && !time.equals("") && !time.equals(context.getString(R.string.super_edit_time_to)))
		{
			if (time.length() > 4)
			{
				selecY = getPostion(time.substring(0, 4), list);
				// The year must be selected before getPomonth runs, because this call fills the
				// month adapter that getPomonth searches.
				setSelect(year, selecY);
				selecM = getPomonth(time.substring(4), monthAdapter);
			}
			else if(time.length() == 4)
			{
				selecY = getPostion(time, list);
			}
		}
		// Selecting the year again refills the months; the month is applied only after that, so
		// selecM indexes the refilled list.
		setSelect(year, selecY);
		setSelect(month, selecM);
		year.setSelection(selecY);
		month.setSelection(selecM);
		year.setOnScrollListener(this);
		month.setOnScrollListener(this);
		year.setOnItemClickListener(this);
		month.setOnItemClickListener(this);
		findViewById(R.id.date_choose_ok).setOnClickListener(this);
		findViewById(R.id.date_choose_dialog_cancle).setOnClickListener(this);
	}

	/**
	 * Returns the index before the first row that contains key, because the reading slot is one
	 * row below the position. A key that is not found gives 0.
	 */
	private int getPostion(String key, List<String> list)
	{
		if (key != null && !key.equals(""))
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i).contains(key))
					return i - 1;
			}
		}
		return 0;
	}

	/**
	 * Removes a leading "-" and one leading zero, adds the month suffix and returns the index
	 * before the exact match. For example, "-05" matches the row "5" plus the suffix.
	 */
	private int getPomonth(String month, Adapter listvie)
	{
		if (listvie != null)
		{
			if (month.startsWith("-"))
				month = month.substring(1);
			if (month.startsWith("0"))
			{
				month = month.substring(1);
			}
			month = month + context.getString(R.string.month);
			for (int i = 0; i < listvie.getCount(); i++)
			{
				if (listvie.getItem(i).toString().equals(month))
					return i - 1;
			}
		}
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// top and bottom are moved outward when the tapped row is the first or last item, so those
		// taps still reach one of the branches below.
		int top = parent.getFirstVisiblePosition();
		int bottom = parent.getLastVisiblePosition();
		if (bottom == parent.getAdapter().getCount() - 1
				&& position == parent.getAdapter().getCount() - 1)
		{
			bottom++;
		}
		if (top == 0 && position == 0)
		{
			top--;
		}
		// Tapping the row just below the first visible one makes position+1 the first visible row.
		// Tapping the row just above the last visible one moves the first visible row back three
		// rows, or two rows when the position is below 3. Example: with rows 0 to 4 visible,
		// tapping 3 selects 0. The exclusion covers the case where rows 0 to 3 are visible and row
		// 1 is tapped.
		if (position == top + 1
				&& !(position == 1 && top == 0 && bottom == 3))
		{
			if (position + 2 < ((ListView) parent).getAdapter().getCount())
			{
				parent.setSelection(position + 1);
				setSelect((ListView) parent, position + 1);
			}
		}
		else if (position == bottom - 1)
		{
			if (position >= 3)
			{
				parent.setSelection(position - 3);
				setSelect((ListView) parent, position - 3);
			}
			else
			{
				parent.setSelection(position - 2);
				setSelect((ListView) parent, position - 2);

			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		// When scrolling stops, the first visible row is pinned to the top and its value is read
		// again, so the reading slot always lines up with a whole row.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int firstPosition = view.getFirstVisiblePosition();
			int offset = 0;
			view.setSelection(firstPosition + offset);
			setSelect(view, firstPosition + offset);
			break;
		default:
			break;
		}
	}

	/**
	 * The current picks; the title is always these two strings joined.
	 */
	private String yearString = "";
	private String monthString = "";

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.date_choose_ok:
			String titleText = title.getText().toString();
			if (titleText != null
					&& !titleText.equals(""))
			{
			// The label passes through unchanged as both the text and the tag.
			if (titleText.equals(context.getString(R.string.super_edit_time_to)))
			{
				first.setText(titleText);
				first.setTag(titleText);
			}
			else
			{
				// Splits "YYYY", year suffix, "5", month suffix at the year suffix, drops the last
				// character of the month part and pads a single digit. This gives the text
				// "YYYY-05" and the tag "YYYY05". A title without a month writes nothing, but the
				// dialog still dismisses.
				String[] all = titleText.split(context.getString(R.string.year));
				if (all.length > 1 && all[1] != null && !all[1].equals(""))
				{
					if (all[1].length() >= 1)
					{
						String month = all[1].substring(0, all[1].length() - 1);
						if (month != null)
						{
							if (month.length() == 1)
								month = 0 + month;
							first.setText(all[0] + "-" + month);
							first.setTag(all[0] + month);
						}
					}
				}
				
			}
			}
			dismiss();
			break;
		case R.id.date_choose_dialog_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}

	private String getResult(ListView view, int firstPosition)
	{
		Adapter adapter = view.getAdapter();
		// At the bottom end, the row below is the trailing blank, so the position's own row is
		// returned. Past the end, the result is an empty string.
		if (firstPosition + 1 == adapter.getCount() - 1)
			return adapter.getItem(firstPosition).toString();
		else if (adapter.getCount() > firstPosition + 1)
			return adapter.getItem(firstPosition + 1).toString();
		return "";
	}

	@SuppressLint("NewApi")
	public void setSelect(AbsListView view, int position)
	{
		// The two lists are told apart by view id, so their ids must differ.
		if (view.getId() == month.getId())
		{
			monthString = getResult((ListView) view, position);
		}
		else
		{
			yearString = getResult((ListView) view, position);
			monthAdapter.clear();
			ArrayList<String> list = new ArrayList<String>();
			// With has, position 0 reads the label and clears the month, and position 1 reads the
			// current year. Without has, position 0 reads the current year. The current year gets
			// months up to now, and earlier years get all twelve.
			if (has)
			{
				if (position == 0)
				{
					// The month list stays empty here, so the month selection below also yields an
					// empty string.
					monthString = "";
				}
				else if (position == 1)
				{
					list = getMonth(1);
				}
				else
				{
					list = getMonth(0);
				}
			}
			else
			{
				if (position == 0)
				{
					list = getMonth(1);
				}
				else
				{
					list = getMonth(0);
				}
			}
			if (list != null)
			{
				monthAdapter.addAll(list);
				monthAdapter.notifyDataSetChanged();
				// Resets the month to its first entry each time the year changes.
				setSelect(month, 0);
			}
		}

		title.setText(new StringBuilder(String.valueOf(yearString)).append(
				monthString).toString());
	}

	/**
	 * Type 0 gives a blank, months 1 to 12 with the suffix, then a blank, 14 rows in all. Type 1
	 * stops at the current month. Any other type returns an empty list.
	 */
	private ArrayList<String> getMonth(int type)
	{
		if (type == 0)
		{
			ArrayList<String> month = new ArrayList<String>();
			month.add(" ");
			for (int i = 1; i < 13; i++)
			{
				month.add(new StringBuilder().append(i)
						.append(context.getString(R.string.month)).toString());
			}
			month.add(" ");
			return month;
		}
		else if (type == 1)
		{
			ArrayList<String> monthnow = new ArrayList<String>();
			monthnow.add(" ");
			for (int i = 1; i <= calendar.get(Calendar.MONTH) + 1; i++)
			{
				monthnow.add(new StringBuilder().append(i)
						.append(context.getString(R.string.month)).toString());
			}
			monthnow.add(" ");
			return monthnow;
		}
		return new ArrayList<String>();
	}
}
