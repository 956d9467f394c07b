/*
 * Shows each LevelInfo as a built-in two-line list item, with the level above the remark.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollazo.business.bean.CreateCircleRemark.LevelInfo;

import java.util.List;

/**
 * 创建圈子的规则: 每行一个名片等级和它的说明
 */
public class CreatMiddleListAdapter extends ModeBaseAdapter<LevelInfo> {

	public CreatMiddleListAdapter(Context context, List<LevelInfo> list) {
		super(context, list);
	}

	@Override
	public View loadView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// mList and inflater are inherited from ModeBaseAdapter.
		LevelInfo info = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.level);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.remark);
		return convertView;
	}
}
