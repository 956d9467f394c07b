/*
 * Shows one list built from three sources in a fixed order: friends first, then circles, then
 * message entries. getItemType and getItem use the same size boundaries, so each position maps to
 * a row type and to an index in one of the lists. getCount works out the total from the current
 * lists on each call. getView binds every row through one recycled layout and attaches a click
 * listener whose target depends on the row type and on mode: mode 1 opens a chat screen, and any
 * other value opens a profile card or a circle search. updateData swaps all three lists at once
 * and then refreshes.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.SmiliesTextView;

import java.util.ArrayList;
import java.util.List;

public class MsgAndFriendAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructors and by updateData; the lists are held by reference, so changes
	 * the caller makes later show up on the next refresh.
	 */
	private List<DBMyCircle> mCircles = new ArrayList<DBMyCircle>();
	private List<DBMessageList> mMessages = new ArrayList<DBMessageList>();
	private List<DBFriendship> mFriends = new ArrayList<DBFriendship>();
	private LayoutInflater inflater;
	private ViewHolder viewHolder = null;
	private int count;
	/**
	 * Chooses what a tap does: 1 opens chats for friends and circles, and any other value opens a
	 * profile card or a circle search; message rows ignore it.
	 */
	int mode = 1;
	private final int messageViewType = 1;
	private final int circleViewType = 2;
	private final int friendViewType = 3;
	Context context;

	/**
	 * Starts with an empty message list, so only friends and circles are counted until updateData
	 * supplies messages.
	 */
	public MsgAndFriendAdapter(Context context, List<DBFriendship> friends,
			List<DBMyCircle> mCircles, int mode) {
		super();
		this.mMessages = new ArrayList<DBMessageList>();
		this.mCircles = mCircles;
		this.mFriends = friends;
		this.mode = mode;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public MsgAndFriendAdapter(Context context, List<DBFriendship> friends,
			List<DBMyCircle> mCircles, List<DBMessageList> mMessages, int mode) {
		super();
		this.mMessages = mMessages;
		this.mCircles = mCircles;
		this.mFriends = friends;
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The boundaries match getItem. For example, 2 friends and 3 circles make positions 0-1
	 * friends, 2-4 circles and 5 onward messages.
	 */
	private int getItemType(int position) {
		if (position < mFriends.size()) {
			return friendViewType;
		} else if (position < mFriends.size() + mCircles.size()) {
			return circleViewType;
		} else {
			return messageViewType;
		}
	}

	public void updateData(List<DBFriendship> friends,
			List<DBMyCircle> mCircles, List<DBMessageList> mMessages) {
		this.mMessages = mMessages;
		this.mCircles = mCircles;
		this.mFriends = friends;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Stores the total in count; 4 messages, 2 friends and 3 circles give 9.
		count = mMessages.size() + mFriends.size() + mCircles.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Each offset subtracts the sizes of the lists before it: with 2 friends and 3 circles,
		// position 4 is circle index 2 and position 6 is message index 1.
		if (position < mFriends.size()) {
			return mFriends.get(position);
		} else if (position < mFriends.size() + mCircles.size()) {
			return mCircles.get(position - mFriends.size());
		} else {
			return mMessages.get(position - mFriends.size() - mCircles.size());
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever an earlier list grows or shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建Adapter和convertView之间关系
		if (convertView == null) {
			// Every row type uses the same layout, so any recycled view can be rebound to any type
			// without a view-type count.
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_seach_friend, null);
			viewHolder.avatar = (FrescoImageView) convertView
					.findViewById(R.id.iv_contact_user_head);
			viewHolder.content = (SmiliesTextView) convertView
					.findViewById(R.id.item_contact_user_content);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_contact_user_name);
			viewHolder.subtitle = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.container = (LinearLayout) convertView
					.findViewById(R.id.item_root);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each branch sets all three text fields and reassigns the container's listener, so a
		// recycled row keeps no text or tap target from the item it showed before.
		switch (getItemType(position)) {
		case friendViewType:
			final DBFriendship friend = (DBFriendship) getItem(position);
			FrescoImageHelper.getAvatar(
					URLs.buildFaceUrl(friend.getUid(), "s"),
					viewHolder.avatar);
			viewHolder.title.setText(friend.getName());
			// 显示头衔
			String post = new StringBuilder()
					.append(friend.getCompany())
					.append(" ")
					.append(friend.getPost()).toString();
			// The content line is the company and the post joined by one space.
			viewHolder.content.setText(post);
			viewHolder.subtitle.setText("");

			// The listener captures this row's friend, and mode is read when the tap happens, not
			// when the row is bound.
			viewHolder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(mode ==1){
                      Intent localIntent = new Intent(context,
								PointChatActivity.class);
						// The uid goes in as a string extra under "uid", with the display name
						// under "name".
						localIntent.putExtra("uid",
								String.valueOf((Object) friend.getUid()));
						localIntent.putExtra("name", friend.getName());
						context.startActivity(localIntent);
					}else{
						UIHelper.openSuperCardFrom(context, friend.getUid(),
								19);
					}
				}
			});
			break;
		case circleViewType:
			final DBMyCircle circle = (DBMyCircle) getItem(position);
			FrescoImageHelper.getAvatar(circle.getHeadimg(),
					viewHolder.avatar);
			viewHolder.title.setText(circle.getName());
			viewHolder.content.setText("");
			viewHolder.subtitle.setText("");

			viewHolder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mode ==1){
						Intent localIntent = new Intent(context,
								CircleChatActivity.class);
						localIntent.putExtra("cid",
								String.valueOf((Object) circle.getCid()));
						localIntent.putExtra("cname", circle.getName());
						context.startActivity(localIntent);
					}else{
						// Outside mode 1, a circle tap opens the search result list keyed by the
						// circle id as a string.
						NavigationUtil.startSearchResultList(context, String.valueOf((Object) circle.getCid()));
					}
				}
			});
			break;
		case messageViewType:
			final DBMessageList item = (DBMessageList) getItem(position);
			// Only "circlemsg" and "point" types get an avatar and a tap action; any other type
			// gets just its text.
			if (item.getType().equals("circlemsg")) {
				FrescoImageHelper.getAvatar(item.getIconUrl(),
						viewHolder.avatar);
			} else if (item.getType().equals("point")) {
				FrescoImageHelper
						.getAvatar(
								URLs.buildFaceUrl(item.getUid(), "s"),
								viewHolder.avatar);
			}

			viewHolder.title.setText(item.getTitle());
			viewHolder.content.setText(item.getText());
			viewHolder.subtitle.setText("");

			viewHolder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.getType().equals("point")) {
						Intent localIntent = new Intent(context,
								PointChatActivity.class);
						localIntent.putExtra("uid",
								String.valueOf((Object) item.getUid()));
						localIntent.putExtra("name", item.getTitle());
						context.startActivity(localIntent);
					} else if (item.getType().equals("circlemsg")) {
						Intent localIntent = new Intent(context,
								CircleChatActivity.class);
						// Circle messages reuse the entry's uid as the "cid" extra for the circle
						// chat.
						localIntent.putExtra("cid",
								String.valueOf((Object) item.getUid()));
						localIntent.putExtra("cname", item.getTitle());
						context.startActivity(localIntent);
					}
				}
			});
			break;
		}

		return convertView;
	}

	/**
	 * Holds the row's child views and is stored as the row tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	static class ViewHolder {
		FrescoImageView avatar;
		TextView title;
		TextView subtitle;
		SmiliesTextView content;
		LinearLayout container;

	}

}
