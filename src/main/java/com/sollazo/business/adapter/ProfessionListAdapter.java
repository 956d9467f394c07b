/*
 * Lists profession search prompts by title in two kinds of rows: entries with a bid, and entries
 * without one that can be deleted. addData appends a batch and add puts a single entry at the top;
 * both redraw the list. Deleting a row also deletes its saved preference entry.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SearchPrompt.ProfessionList;
import com.sollazo.business.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfessionListAdapter extends BaseAdapter {

	private List<ProfessionList> list = new ArrayList<ProfessionList>();
	private LayoutInflater inflater;

	private Context context;

	public ProfessionListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void addData(List<ProfessionList> data) {
		// data must not be null; its items go after the existing ones.
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void add(ProfessionList data) {
		// Inserts at index 0 so the newest entry appears first.
		list.add(0, data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.search_key_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_mark);
			holder.choose = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.name = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProfessionList data = list.get(position);

		holder.name.setText(data.title);
		// entries without a bid are user-entered keys and can be deleted
		if (data.bid == null) {
			holder.img.setBackgroundResource(R.drawable.icon_searchkey_custom);
			holder.choose.setVisibility(View.VISIBLE);
			// The position of the latest bind is stored on the recycled button and read back on
			// click, so the handler always acts on the row the button currently shows.
			holder.choose.setTag(position);
			holder.choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int index = (Integer) view.getTag();

					// The preference key is the entry title plus ".search". It is deleted before
					// the row is removed, while the title can still be read from the list.
					FileUtils.SharePrefrenceUtil.deleteData(context, list.get(index).title + ".search");

					list.remove(index);
					notifyDataSetChanged();

				}
			});
		} else {
			holder.img.setBackgroundResource(R.drawable.icon_searchkey_web);
			holder.choose.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img, choose;
		TextView name;
	}

}
