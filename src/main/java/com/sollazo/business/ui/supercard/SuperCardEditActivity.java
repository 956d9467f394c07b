/*
 * Holds a list of strings, bu, and BusinessAdapter, which shows each string with a remove button.
 * The class is not an activity. Every adapter made from one SuperCardEditActivity instance reads
 * and changes that instance's bu. Each method that changes the list calls notifyDataSetChanged.
 */
package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SuperCardEditActivity {
	// 业务优势
	List<String> bu = new ArrayList<String>();

	/**
	 * 业务优势数据适配器
	 * 
	 */
	public class BusinessAdapter extends BaseAdapter {

		private Context context;
		private SuperCardEditCityActivity activity;
		private GridView gridView;
		private ListView listView;

		public BusinessAdapter(Context context, GridView gridView) {
			this.context = context;
			this.gridView = gridView;
		}

		/**
		 * Given a ListView, getView makes each item a single line, 50 dp high.
		 */
		public BusinessAdapter(Context context, ListView gridView) {
			this.context = context;
			this.listView = gridView;
		}

		public BusinessAdapter(Context context,
				SuperCardEditCityActivity activity, GridView gridView) {
			this.context = context;
			this.activity = activity;
			this.gridView = gridView;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated for every call, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.grid_text_item, null);
			TextView info = (TextView) view.findViewById(R.id.busi_info);
			info.setText(bu.get(position));
			if (listView != null) {
				ViewGroup.LayoutParams para = info.getLayoutParams();
				para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				para.height = DeviceInfoUtils.dip2px(context, 50.0F);
				info.setLayoutParams(para);
				info.setSingleLine(true);
			}
			ImageView remove = (ImageView) view
					.findViewById(R.id.busi_remove_img);
			// The row index is kept in the tag, so the click removes the item at that index.
			remove.setTag(position);
			remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int po = (Integer) v.getTag();
					bu.remove(po);
					if (activity != null) {
						// When built with a city activity, the same index is removed from its
						// citys list, so the two lists must stay index-aligned. The grid is then
						// resized with 4, or the list is resized.
						activity.citys.remove(po);
						if (gridView != null) {
							new UserDynamicMtthod().setGridViewHeight(gridView, 4);
						}
						if (listView != null) {
							new UserDynamicMtthod().setListViewHeight(listView);
						}
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}

		/** 更新数据 */
		public void update(List<String> data) {
			// Replaces all items, while addBu and addBuItem append.
			bu.clear();
			bu.addAll(data);
			notifyDataSetChanged();
		}

		/** 添加数据 */
		public void addBu(List<String> data) {
			bu.addAll(data);
			notifyDataSetChanged();
		}

		/** 添加数据 */
		public void addBuItem(String data) {
			bu.add(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return bu != null ? bu.size() : 0;
		}

		@Override
		public String getItem(int pos) {
			return bu.get(pos);
		}

		@Override
		public long getItemId(int p) {
			return p;
		}
	}
}
