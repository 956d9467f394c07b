/*
 * Shows vote options as fixed-height rows, each with a checkbox whose state is written straight
 * into that option's checked field. The caller therefore reads the chosen options back from the
 * same VoteInfoBean. The can_vote value copied from the bean decides whether the checkboxes show
 * (1) or are hidden while still taking space (2, 3, 4).
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.VoteInfoBean;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteInfoAdapter extends BaseAdapter {

	/**
	 * Set to the bean's options list by reference, so the checked changes land in the bean itself.
	 */
	private List<VoteInfoBean.Options> optionList = new ArrayList<VoteInfoBean.Options>();
	private Context mContext;
	private static final int ITEM_HEIGHT = 50;// dp
	/**
	 * Public and read on every bind; a new value shows only after the list redraws.
	 */
	public int can_vote;// 是否发起投票(1:可以投票，2:不可以投票,3:已过期，不可以投票，4:不是圈子成员，不能投票)
	public static final int CAN_VOTE = 1;
	public static final int VOTED_CAN_NOT_VOTE = 2;
	public static final int EXPIRED_CAN_NOT_VOTE = 3;
	public static final int OUT_CIRCLE_CAN_NOT_VOTE = 4;
	private VoteInfoBean voteInfo;

	public VoteInfoAdapter(Context context, VoteInfoBean voteInfo) {
		mContext = context;
		optionList = voteInfo.options;
		can_vote = voteInfo.can_vote;
		this.voteInfo = voteInfo;
	}

	@Override
	public int getCount() {
		return optionList.size();
	}

	@Override
	public Object getItem(int position) {
		return optionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VoteInfoBean.Options o = optionList.get(position);
		ViewHolder holder = null;
		if (convertView != null) {
			// Every view this adapter inflates is tagged with a ViewHolder, so a recycled view's
			// tag is cast directly.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vote_item, null);
			// Fixes each row at 50 dp, converted to pixels for this device.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtils
							.dip2px(mContext, ITEM_HEIGHT));
			convertView.setLayoutParams(layoutParams);
			holder.cb_item_circle = (CheckBox) convertView
					.findViewById(R.id.cb_item_circle);
			holder.pb_vote = (ProgressBar) convertView
					.findViewById(R.id.pb_vote);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}
		holder.tv_item.setText(o.value);
		if (can_vote == CAN_VOTE) {
			holder.cb_item_circle.setVisibility(View.VISIBLE);
			// The old listener is cleared first because it belongs to the option this recycled row
			// showed before; setChecked would otherwise fire it and overwrite that option's
			// checked value.
			holder.cb_item_circle.setOnCheckedChangeListener(null);
			if (o.checked) {
				holder.cb_item_circle.setChecked(true);
			} else {
				holder.cb_item_circle.setChecked(false);
			}
			holder.cb_item_circle
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							o.checked = isChecked;
							LogUtils.d(VoteInfoAdapter.class.getCanonicalName(),
									"voteInfo:"+(voteInfo.toString()));
						}
					});
		} else if (can_vote == VOTED_CAN_NOT_VOTE
				|| can_vote == EXPIRED_CAN_NOT_VOTE
				|| can_vote == OUT_CIRCLE_CAN_NOT_VOTE) {
			// INVISIBLE keeps the checkbox's space so the text stays aligned. Values outside 1 to
			// 4 leave the visibility as inflated or recycled.
			holder.cb_item_circle.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's views, stored as the item view's tag.
	 */
	static class ViewHolder {
		CheckBox cb_item_circle;
		ProgressBar pb_vote;
		TextView tv_item;
	}
}
