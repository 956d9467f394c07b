/*
 * Lists friends to pick from. Each row shows a small avatar built from the friend's uid, the name
 * and, when a post is set, a company and post line. Friends are copied into an inner list, which
 * addFriendships, setFriendships and clear change before redrawing.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐名片时选择好友的列表
 */
public class RecMoreContactMsgListAdapter extends BaseAdapter {

	private Context context;
	private List<DBFriendship> friendships = new ArrayList<DBFriendship>();

	public RecMoreContactMsgListAdapter(Context context, List<DBFriendship> friendships) {
		this.context = context;
		// Copies the caller's friends, so the caller's list can change afterwards without
		// affecting the rows.
		this.friendships.addAll(friendships);
	}

	public void addFriendships(List<DBFriendship> list) {
		friendships.addAll(list);
		notifyDataSetChanged();
	}

	public void setFriendships(List<DBFriendship> list) {
		friendships.clear();
		friendships.addAll(list);
		notifyDataSetChanged();
	}

	public List<DBFriendship> getData() {
		// Returns the live inner list, not a copy.
		return friendships;
	}

	public void clear() {
		friendships.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friendships.size();
	}

	@Override
	public DBFriendship getItem(int position) {
		return friendships.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_item_layout2, parent, false);
			// Only the certification parts are hidden at inflation. The job line is set for each
			// row below.
			convertView.findViewById(R.id.auth_info).setVisibility(View.GONE);
			convertView.findViewById(R.id.auth_info_txt).setVisibility(View.GONE);
		}
		DBFriendship friendship = getItem(position);
		// The avatar URL is built from the uid rather than read from a stored URL.
		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(friendship.getUid(), "s"),
				(FrescoImageView) convertView.findViewById(R.id.header_img));
		((TextView) convertView.findViewById(R.id.user_name)).setText(friendship.getName());
		TextView jobText = (TextView) convertView.findViewById(R.id.user_job);
		// Visibility is set in both branches because a recycled row may have been showing or
		// hiding this line for another friend.
		if (StringUtils.isEmpty(friendship.getPost())) {
			jobText.setVisibility(View.GONE);
		} else {
			jobText.setVisibility(View.VISIBLE);
			// Joins company and post with one space, so company "A" and post "B" give "A B".
			jobText.setText(friendship.getCompany() + " " + friendship.getPost());
		}
		return convertView;
	}
}
