/*
 * Supplies the month grid's cells from a list of day objects that the owning time panel sets;
 * blank padding cells are day objects whose day is not positive. Each new cell view is inflated
 * once, sized from the owner's cellSize and tagged with a day holder. Recycled views skip the
 * sizing and are only rebound, and the holder reads the owner's start and end days to mark the
 * range.
 */
package com.sollazo.business.ui.tryst;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.sollazo.business.R;
import com.sollazo.business.widget.calendar.CalendarLayout;

import java.util.List;

public class TrystFilterTimeChildview$CalendarAdapter extends BaseAdapter {
	final TrystFilterTimeChildview owner;

	public TrystFilterTimeChildview$CalendarAdapter(TrystFilterTimeChildview view) {
		owner = view;
	}
	
	/**
	 * Returns null while no list has been set; otherwise it indexes the list directly, so a
	 * position outside the list throws.
	 */
	public CalendarLayout.DayObj getDay(int position) {
		if (days == null) {
			return null;	
		} else {
			CalendarLayout.DayObj day = days.get(position);
			return day;				
		}
	}
	protected List<CalendarLayout.DayObj> days;
	private CalendarLayout.DayObj emptyDay = null;
	
	public void setDays(List<CalendarLayout.DayObj> days) {
		this.days = days;			
	}

	@Override
	public int getCount() {
		return days == null ? 0 : days.size();
	}

	@Override
	public Object getItem(int position) {
		return getDay(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The view is inflated without a parent, so the grid-cell LayoutParams are set by hand
			// below. Example: a cellSize of 94 gives a 94 by 59 cell, and the range mark becomes a
			// square of 59.5 minus its vertical margins, truncated.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day_item, null);
			TrystFilterTimeChildview$DayViewHolder holder = new TrystFilterTimeChildview$DayViewHolder(owner, convertView);
			convertView.setTag(holder);
			
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(owner.cellSize, (int)(owner.cellSize * 0.633f));
			convertView.setLayoutParams(params);
			RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams)holder.rangeMark.getLayoutParams();
			params0.width = (int)(owner.cellSize * 0.633f - params0.topMargin - params0.bottomMargin);
			params0.height = params0.width;
			holder.rangeMark.setLayoutParams(params0);
		}
		
		TrystFilterTimeChildview$DayViewHolder holder = (TrystFilterTimeChildview$DayViewHolder)convertView.getTag();
		if (holder != null) {
			holder.bind(getDay(position), position, this);
		}
		return convertView;
	}
}
