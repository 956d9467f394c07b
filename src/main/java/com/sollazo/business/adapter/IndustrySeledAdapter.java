/*
 * Shows a list of plain strings, one per row, using the platform's single-line text layout
 * together with the list and inflater held by the base adapter.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 行业/职位列表, 每行一个名称
 */
public class IndustrySeledAdapter extends ModeBaseAdapter<String> {

	public IndustrySeledAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View loadView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated here. A recycled row keeps its view and just has its text
		// replaced.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position));
		return convertView;
	}
}
