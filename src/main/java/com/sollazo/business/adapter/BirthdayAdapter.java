/*
 * Shows a list of birthday tips, one row per tip with a default avatar, a name and a date. The tip
 * list is held by reference: addTips appends into it and setTips swaps it, and both call
 * notifyDataSetChanged so the list redraws. getView reuses rows through a view holder stored as
 * the tag, and tapping the avatar opens the super card for that tip's uid.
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
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.message.MessageEntityComponent.ComBirthdayTips.BirthdayTip;
import com.sollazo.business.utils.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayAdapter extends BaseAdapter {

	/**
	 * Holds the list passed in by the caller, so addTips also grows the caller's list.
	 */
	private List<BirthdayTip> tips;
	private Context context;
	private LayoutInflater inflater;

	public BirthdayAdapter(Context context, List<BirthdayTip> items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tips = items;
	}

	/**
	 * A new listener is made on each bind, so a recycled row opens the card of the tip it now
	 * shows rather than an earlier one.
	 */
	private static View.OnClickListener createClickListener(Context context, BirthdayTip tip) {
		return new OpenSuperCardListener(context, tip);
	}

	public void addTips(List<BirthdayTip> list) {
		this.tips.addAll(list);
		this.notifyDataSetChanged();
	}

	public void setTips(List<BirthdayTip> bt) {
		this.tips = bt;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tips.size();
	}

	@Override
	public Object getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BirthdayAdapter$ViewHolder holder = null;
		// Any exception while binding is logged, and the row view is returned as it stands.
		try {
			BirthdayTip tip = tips.get(position);
			LogUtils.d(BirthdayAdapter.class.getName(), tip.toString());
			if (convertView == null) {
				holder = new BirthdayAdapter$ViewHolder();
				convertView = inflater.inflate(R.layout.item_birthday, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (BirthdayAdapter$ViewHolder) convertView.getTag();
			}

			// The avatar is reset to the default drawable on every bind; no per-user image is
			// loaded here.
			holder.icon.setImageResource(R.drawable.ic_default_user);
			holder.icon.setOnClickListener(createClickListener(context, tip));
			holder.name.setText(tip.getName());
			holder.date.setText(tip.getDate());

			Calendar xc = Calendar.getInstance();
			xc.setTime(new Date(System.currentTimeMillis()));

		} catch (Exception e) {
			LogUtils.d("BirthdayAdapter", e.getMessage());
		}
		return convertView;
	}

	private static class OpenSuperCardListener implements View.OnClickListener {
		private final Context context;
		private final BirthdayTip tip;

		OpenSuperCardListener(Context context, BirthdayTip tip) {
			this.context = context;
			this.tip = tip;
		}

		public void onClick(View view) {
			// The uid is turned into text with String.valueOf before the card is opened.
			UIHelper.openSuperCard(this.context, String.valueOf(this.tip.getUid()));
		}
	}
}
