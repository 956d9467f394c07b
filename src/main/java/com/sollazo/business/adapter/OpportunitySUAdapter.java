/*
 * Shows four fixed filter labels as toggle buttons, keeping their selection state in a parallel
 * array. The first two labels start selected and cannot be toggled. The constructor also selects
 * the third and fourth when the given types contain their exact label text. getSelectedLabels
 * joins the selected labels into one string.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollazo.business.R;

import java.util.List;

public class OpportunitySUAdapter extends BaseAdapter {
	private Context context;
	private String[] labels = { "姓名", "手机", "公司", "职位" };

	/**
	 * Uses the same indexes as labels.
	 */
	private Boolean[] selected = { true, true, false, false };

	public OpportunitySUAdapter(Context ctx, List<String> types) {
		super();
		this.context = ctx;
		if (types != null) {

			for (int i = 0; i < types.size(); i++) {
				if ("公司".equals(types.get(i))) {
					selected[2] = true;
				}
				if ("职位".equals(types.get(i))) {
					selected[3] = true;
				}
			}
		}
	}

	public String getSelectedLabels() {
		StringBuffer labelsStr = new StringBuffer();
		// Joins the selected labels with single spaces and trims the trailing one; the defaults
		// plus index 2 give the first three labels.
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				labelsStr.append(labels[i]);
				labelsStr.append(" ");
			}
		}
		return labelsStr.toString().trim();
	}

	public void toggleSelection(int index) {
		// Indexes 0 and 1 stay on; only 2 and 3 can flip.
		if (index > 1) {
			selected[index] = !selected[index];
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = labels[position];
		// A new row is inflated on every call, without using convertView.
		View v = LayoutInflater.from(context).inflate(
				R.layout.item_opportunity_filter, parent, false);
		TextView title_button = (TextView) v
				.findViewById(R.id.item_opportunity_filter_button);
		title_button.setText(item);

		boolean select = selected[position];
		title_button.setSelected(select);
		if (select) {
			title_button.setTextColor(context.getResources().getColor(
					R.color.appColor));
		} else {
			title_button.setTextColor(context.getResources().getColor(
					R.color.text_gray));
		}
		return v;
	}
}
