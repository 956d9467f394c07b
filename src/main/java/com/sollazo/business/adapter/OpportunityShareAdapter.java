/*
 * Presents five share targets as rows, each with a label and an icon taken from the same index of
 * two parallel arrays. getItem and getItemId both return the position, so callers identify the
 * chosen target by its index.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;

public class OpportunityShareAdapter extends BaseAdapter {
	private Context context;
	private String[] labels;
	private int[] icons;

	public OpportunityShareAdapter(Context context) {
		this.context = context;
		this.labels = new String[]{"朋友圈", "新浪微博", "微信好友", "人脉", "圈子"};
		// This array must keep the same length and order as labels.
		this.icons = new int[]{R.drawable.opportunity_random_shared_moment, R.drawable.icon_sinaweibo,
				R.drawable.icon_weixin, R.drawable.ic_friend, R.drawable.mine_circle1};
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
		int icon = icons[position];
		// Each call inflates a new row without reusing convertView.
		View v = View.inflate(context, R.layout.item_opportunity_share, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
		tv.setText(item);
		iv.setImageResource(icon);
		return v;
	}
}
