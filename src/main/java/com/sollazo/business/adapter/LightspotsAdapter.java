/*
 * Shows up to five label cells and, while the labels fit, an extra bottom cell after them.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollazo.business.R;

import java.util.List;

public class LightspotsAdapter extends CustomAdapter {

	public LightspotsAdapter(Context context, List blobs) {
		super(context, blobs);
	}

	@Override
	public View newView(Context context, ViewGroup parent, int viewType) {
		switch (getItemViewType(viewType)) {
		case 1:
			return LayoutInflater.from(context).inflate(
					R.layout.light_spot_bottom, parent, false);
		default:
			return LayoutInflater.from(context).inflate(
					R.layout.light_spot_tag_item, parent, false);
		}
	}

	/**
	 * Returns null outside the label list, which covers the bottom cell's position.
	 */
	public String getLabel(int pos) {
		if (pos >= 0 && pos < items.size()) {
			return (String) super.getItem(pos);
		}
		return null;
	}

	@Override
	public void bindView(View view, Context context, int pos) {
		switch (getItemViewType(pos)) {
		case 1:
			break;

		default:
			String label = getLabel(pos);
			((TextView) view.findViewById(R.id.tag_tv))
					.setText(TextUtils.isEmpty(label) ? "" : label);

			break;
		}

	}

	@Override
	public int getCount() {
		// Example: 3 labels give 4 rows (labels at 0 to 2, bottom cell at 3); 5 or more labels
		// give exactly 5 rows, all of them labels, with no bottom cell.
		if (items.size() + 1 <= 5) {
			return items.size() + 1;
		}
		return 5;
	}

	@Override
	public Object getItem(int pos) {
		return getLabel(pos);
	}

	@Override
	public int getItemViewType(int position) {
		// extra last cell, shown only while there are fewer than five labels
		if (items.size() + 1 <= 5 && position == items.size()) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}
}
