/*
 * Suggests school names as the user types into an auto-complete field. The filter builds a new
 * list of matching names in the background, and publishResults swaps it in as the shown list that
 * the count, item and view methods read. A name matches when it contains the typed text or when
 * the alternate name at the same index starts with it.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校名称联想：输入的文字包含在校名中，或是校名拼音（setAlternateNames，与校名同序）的开头
 */
public class SchoolEditAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<String> names;
	private List<String> alternateNames;
	/**
	 * Starts as the full name list and is replaced by each filter result.
	 */
	private List<String> shownNames;

	public SchoolEditAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
		this.shownNames = names;
	}

	public void setAlternateNames(List<String> alternateNames) {
		this.alternateNames = alternateNames;
	}

	public String getItemText(int position) {
		return shownNames.get(position);
	}

	@Override
	public int getCount() {
		return shownNames.size();
	}

	@Override
	public Object getItem(int position) {
		return shownNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(shownNames.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<String> result = new ArrayList<String>();
				if (constraint == null || constraint.length() == 0) {
					// Empty or null input shows every name.
					result.addAll(names);
				} else {
					// The key is trimmed and lower-cased before matching. School names are
					// searched as they are, while alternate names must start with the lower-case
					// key. Input of only spaces trims to an empty key, which every name contains.
					String key = constraint.toString().trim().toLowerCase();
					for (int i = 0; i < names.size(); i++) {
						if (names.get(i).contains(key)
								|| alternateNames != null && i < alternateNames.size() && alternateNames.get(i).startsWith(key)) {
							result.add(names.get(i));
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = result;
				results.count = result.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shownNames = (List<String>) results.values;
				// With no matches the list is invalidated instead of just marked as changed.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
