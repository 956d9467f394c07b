/*
 * Lists AMap PoiItem places as rows with a title, an optional snippet and a check mark on the
 * selected row. The list is replaced or extended through setItems and appendItems, and the
 * selected row is changed with setSelectedIndex. Each change notifies the list to redraw.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.sollazo.business.R;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends BaseAdapter {

	public List<PoiItem> poiItems = new ArrayList<PoiItem>();

	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first place counts as selected until changed; it is not range-checked.
	 */
	private int selectedIndex = 0;
	/**
	 * When set to false, the first row's title gets the current-position string put in front of
	 * it.
	 */
	public boolean firstItemPlain = true;
	private Context context;

	public LocationListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns null when the selected index is outside the list, for example before any items are
	 * loaded.
	 */
	public PoiItem getSelectedItem() {
		return getPoiItem(selectedIndex);
	}

	public PoiItem getPoiItem(int index) {
		if (poiItems == null || index > poiItems.size() - 1 || index < 0) {
			return null;
		}
		PoiItem data = poiItems.get(index);
		return data;
	}

	public void appendItems(List<PoiItem> items) {
		this.poiItems.addAll(items);
		notifyDataSetChanged();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * Clears and refills the same list object rather than replacing it, so anything holding
	 * poiItems sees the new items.
	 */
	public void setItems(List<PoiItem> items) {
		poiItems.clear();
		poiItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.poiItems != null ? poiItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getPoiItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.event_location_item, parent,
					false);
			holder.titleView = ((TextView) convertView.findViewById(R.id.title));
			holder.snippetView = ((TextView) convertView
					.findViewById(R.id.snippet));
			holder.checkView = (TextView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiItem poiItem = poiItems.get(position);
		if (position == 0 && !firstItemPlain) {
			holder.titleView.setText(context.getString(R.string.current_position)
					+ poiItem.getTitle());
		} else {
			holder.titleView.setText(poiItem.getTitle());
		}

		// A snippet that is null or only whitespace hides the view, so a recycled row does not
		// keep old text.
		if (poiItem.getSnippet() != null
				&& poiItem.getSnippet().trim().length() > 0) {
			holder.snippetView.setText(poiItem.getSnippet());
			holder.snippetView.setVisibility(View.VISIBLE);
		} else {
			holder.snippetView.setVisibility(View.GONE);
		}

		// INVISIBLE instead of GONE keeps the check mark's space, so titles line up whether or not
		// a row is selected.
		if (selectedIndex == position) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView titleView;
		public TextView snippetView;
		public TextView checkView;
	}
}
