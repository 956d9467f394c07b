/*
 * Shows a user's badges, one row per BadgeInfos entry. Each row has an icon, a name, the admin and
 * the comment each after a localized label, and an issue date formatted with a localized
 * month-day-year pattern.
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
import com.sollazo.business.bean.MineUserResult.BadgeInfos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineBadgesAdapter extends BaseAdapter{

	/**
	 * The initializer's empty list is replaced by the constructor argument, so the caller's list
	 * is the one shown and it must not be null, since getCount calls size on it.
	 */
	private List<BadgeInfos> badges = new ArrayList<BadgeInfos>();
	private LayoutInflater inflater;
	private Context context;
	
	public MineBadgesAdapter(Context context,List<BadgeInfos> badges){
		this.badges = badges;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return badges.size();
	}

	@Override
	public Object getItem(int position) {
		return badges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are cached in a ViewHolder tag; recycled rows reuse
		// that holder.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_badge, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.badge_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.badge_name);
			holder.adminText = (TextView) convertView.findViewById(R.id.badge_admin);
			holder.commentText = (TextView) convertView.findViewById(R.id.badge_comment);
			holder.timeText = (TextView) convertView.findViewById(R.id.badge_time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BadgeInfos badge = badges.get(position);
		FrescoImageHelper.getAvatar(badge.icon, holder.icon);
		holder.nameText.setText(badge.name);
		holder.adminText.setText(context.getString(R.string.badges_admin) + badge.adminname);
		holder.commentText.setText(context.getString(R.string.badges_admin_comment) + badge.comment);
		// badge.time holds seconds as a decimal string and is multiplied by 1000 for Date's
		// milliseconds. For example, "86400" becomes 86,400,000 ms, one day after the epoch. A
		// non-numeric value makes parseLong throw.
		holder.timeText.setText(new SimpleDateFormat(context.getString(R.string.month_day_year_format)).format(new Date(Long.parseLong(badge.time) * 1000L)));
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView icon;
		public TextView nameText;
		public TextView adminText;
		public TextView commentText;
		public TextView timeText;
	}

}
