/*
 * Shows who received a red envelope, with one row per receiver from the list given to the
 * constructor: avatar, name, time and amount. The list is held by reference and must not be null,
 * since getCount reads its size.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RedPocketDetial;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 红包领取记录：头像、名字、领取时间和金额（分，显示为元）
 */
public class RedPocketDetialAdapter extends BaseAdapter {

	private List<RedPocketDetial.Receiver> receivers;
	private LayoutInflater inflater;

	public RedPocketDetialAdapter(Context context, List<RedPocketDetial.Receiver> receivers) {
		this.inflater = LayoutInflater.from(context);
		this.receivers = receivers;
	}

	@Override
	public int getCount() {
		return receivers.size();
	}

	@Override
	public Object getItem(int position) {
		return receivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent for its layout params but not attached to it. Every
			// field is refilled below, so recycled rows carry nothing over.
			convertView = inflater.inflate(R.layout.item_red_pocket_detial, parent, false);
		}
		// The amount is in fen. It is divided by 100 and shown with two decimals, so 1234 shows as
		// 12.34元 and 5 as 0.05元.
		RedPocketDetial.Receiver receiver = receivers.get(position);
		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(receiver.uid, "s"), (ImageView) convertView.findViewById(R.id.avatar));
		((TextView) convertView.findViewById(R.id.user_name)).setText(receiver.name);
		((TextView) convertView.findViewById(R.id.time)).setText(receiver.time);
		((TextView) convertView.findViewById(R.id.amount)).setText(new DecimalFormat("0.00").format(receiver.amount / 100f) + "元");
		return convertView;
	}
}
