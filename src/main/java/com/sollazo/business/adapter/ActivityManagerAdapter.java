/*
 * Fills a list of ActivityManagerBean rows, each showing a user's avatar, name, distance, post
 * text, time, and either a join button or a status label. getView inflates a row once, caches its
 * child views in a Volder stored as the view's tag, and then bindView copies the bean's fields
 * into them on every call, including for recycled rows. The constructor's showExtra flag fixes one
 * display mode for all rows, which decides whether the extra layout, the time and the second
 * divider appear. Join-button taps go to the OnClickBtnListener with the row position.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ActivityManagerBean;
import com.sollazo.business.utils.TimeUtil;

import java.util.List;

public class ActivityManagerAdapter extends BaseAdapter {
	private LayoutInflater inflater; // 视图容器
	private List<ActivityManagerBean> beans;
	private Context context;
	OnClickBtnListener listener;
	/**
	 * 0 shows the extra section and 1 hides it; it also serves as the view type of every row.
	 */
	private int displayMode = 0;

	public static interface OnClickBtnListener {
		public void onClickBtn(int position);
	}

	public ActivityManagerAdapter(Context context,
			List<ActivityManagerBean> beans, OnClickBtnListener listener,
			boolean showExtra) {
		this.inflater = LayoutInflater.from(context);
		this.beans = beans;
		this.listener = listener;
		this.context = context;
		displayMode = showExtra ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * All rows report the same type, so a recycled view always comes from a row in the same mode.
	 */
	@Override
	public int getItemViewType(int position) {
		return displayMode;
	}

	private class Volder {
		TextView nameView, distanceView, postView, timeView, stateView;
		FrescoImageView avatarView;
		Button joinButton;
		/**
		 * The row this holder shows now, read by the join button's click handler.
		 */
		int position;
		LinearLayout extraLayout;
	}

	private void bindView(Volder volder, ActivityManagerBean activityManagerBean) {
		// Concatenating with "" makes a null field show as the text null instead of passing null
		// to setText.
		volder.nameView.setText("" + activityManagerBean.getName());
		volder.distanceView.setText("" + activityManagerBean.getDistance_tip());
		volder.postView.setText("" + activityManagerBean.getPost());
		volder.timeView.setText("" + TimeUtil.formatTime(
				activityManagerBean.getTime()+"", false));
		FrescoImageHelper.getAvatar(
				URLs.buildFaceUrl(activityManagerBean.getUid() + ""),
				volder.avatarView);
		// A new listener is attached on each bind, and it reads volder.position only at click
		// time.
		volder.joinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClickBtn(volder.position);

			}
		});

		// State 0 shows the button with the bean's tip text, while 1 and 2 show a passed or
		// ignored label, each in its own colour. Any other value changes neither view, so a
		// recycled row keeps the visibility from its earlier bean.
		switch (activityManagerBean.getJoin_state()) {
		case 0:
			volder.joinButton.setVisibility(View.VISIBLE);
			volder.joinButton.setText("" + activityManagerBean.getJoin_state_tips());
			volder.stateView.setVisibility(View.GONE);
			break;
		case 1:
			volder.stateView.setVisibility(View.VISIBLE);
			volder.joinButton.setVisibility(View.GONE);
			volder.stateView.setText("已通过");
			volder.stateView.setTextColor(0xff84b579);
			break;
		case 2:
			volder.joinButton.setVisibility(View.GONE);
			volder.stateView.setVisibility(View.VISIBLE);
			volder.stateView.setText("已忽略");
			volder.stateView.setTextColor(0xffb0b2b6);
			break;
		}

	}

	public ActivityManagerBean getBean(int position) {
		// Returns null for a negative or too-large position, or when there is no list, instead of
		// throwing.
		if (position < 0 || beans == null || position >= beans.size())
			return null;
		return beans.get(position);

	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		// The user's uid serves as the row id, so two rows from one user share an id, and an
		// invalid position gives 0.
		ActivityManagerBean bean = getBean(position);
		if (bean == null)
			return 0;
		return bean.getUid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must be in range, because bindView reads the bean with no null check.
		ActivityManagerBean activityManagerBean = getBean(position);
		Volder volder;
		if (convertView == null) {
			volder = new Volder();
			convertView = inflater.inflate(
					R.layout.item_manager_activity_join_list, null);
			volder.distanceView = (TextView) convertView
					.findViewById(R.id.location_view);
			volder.avatarView = (FrescoImageView) convertView
					.findViewById(R.id.avatar_view);
			volder.nameView = (TextView) convertView
					.findViewById(R.id.user_name_view);
			volder.postView = (TextView) convertView
					.findViewById(R.id.activity_name_view);
			volder.joinButton = (Button) convertView
					.findViewById(R.id.to_join_btn);
			volder.timeView = (TextView) convertView
					.findViewById(R.id.time_view);
			volder.extraLayout = (LinearLayout) convertView
					.findViewById(R.id.extra_layout);
			volder.stateView = (TextView) convertView
					.findViewById(R.id.has_join_or_ignore_view);
			// Storing the holder as the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(volder);
		} else {
			volder = (Volder) convertView.getTag();
		}
		// recycled views must report the row they currently show
		volder.position = position;
		bindView(volder, activityManagerBean);
		// Visibility is set both ways on every call so a reused view never keeps its earlier
		// state; line_second is looked up each time because the holder does not cache it.
		if(displayMode==0){
			volder.extraLayout.setVisibility(View.VISIBLE);
			volder.timeView.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.line_second).setVisibility(View.VISIBLE);
		}
		else{
			volder.extraLayout.setVisibility(View.GONE);
			volder.timeView.setVisibility(View.GONE);
			convertView.findViewById(R.id.line_second).setVisibility(View.GONE);
			
		}
		return convertView;
	}

	

}
