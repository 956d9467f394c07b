/*
 * Lists new-friend entries, showing a follow button or an already-followed label chosen by each
 * entry's relation code. Tapping the avatar opens the user's profile card, and tapping the button
 * sends a follow request through the host activity. On a success reply, the callback updates the
 * local database rows for the friendship and for the new-friend entry, sets the entry's relation
 * to 0 and refreshes, which turns the button into the status label.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBNewFriends;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

public class NewFriendsAdapter extends BaseAdapter {
	Context context;
	/**
	 * Opened in the constructor with a fixed database file name and used only from the follow
	 * callback.
	 */
	FinalDBDemai database;
	private ViewHolder viewHolder;
	private BaseActivity activity;
	private List<DBNewFriends> friends;

	public NewFriendsAdapter(Context ctx, List<DBNewFriends> friends,
			BaseActivity activity) {
		super();
		this.context = ctx;
		this.friends = friends;
		this.activity = activity;
		String dbName = "demaiThree.db";
		database = new FinalDBDemai(context, dbName);
	}
	/**
	 * Holds the given list directly and refreshes.
	 */
	public void setFriends(List<DBNewFriends> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建Adapter和convertView之间关系
		final DBNewFriends friend = friends.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_new_friend, null);
			viewHolder.actionButton = (Button) convertView
					.findViewById(R.id.btn_add_new_friend);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_new_friend_name);
			viewHolder.tips = (TextView) convertView
					.findViewById(R.id.tv_new_friend_tips);
			viewHolder.avatar = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_new_friend_head);
			viewHolder.statusText = (TextView) convertView
					.findViewById(R.id.tv_new_friend_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The button text is set on every bind because rows are recycled.
		viewHolder.actionButton.setText(context.getResources().getString(
				R.string.a_follow));

		// Relations -2 and 1 show the follow button, and 0 and 2 show the followed label; -1
		// changes neither view.
		switch (friend.getRelation()) {
		case -2:
		case 1:
			viewHolder.actionButton.setVisibility(View.VISIBLE);
			viewHolder.statusText.setVisibility(View.GONE);
			break;
		case 0:
		case 2:
			viewHolder.actionButton.setVisibility(View.GONE);
			viewHolder.statusText.setText(context.getResources().getString(
					R.string.a_already_follow));
			viewHolder.statusText.setVisibility(View.VISIBLE);

			break;
		case -1:
			break;
		}

		// The uid is turned into a string for the avatar URL and for the profile card.
		FrescoImageHelper.getAvatar(
				URLs.buildFaceUrl((friend.getUid() + ""), "s"),
				viewHolder.avatar);
		viewHolder.name.setText(friend.getName());
		viewHolder.tips.setText(friend.getTips());

		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openSuperCardFrom(context, friend.getUid() + "",
						14);
			}
		});

		// The listener captures this position's entry, so a recycled button follows the user it
		// currently shows.
		viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				followUser(friend);
			}
		});

		return convertView;
	}

	/**
	 * Builds the follow request with from 1, the logged-in token and uid, the client info and the
	 * target uid, and sends it to the attention endpoint; the reply arrives in the callback.
	 */
	private void followUser(final DBNewFriends friend) {
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = URLs.tempBase + "attention";
		HashMap<String, Object> reqData = new HashMap<String, Object>();
		reqData.put("from", 1);
		reqData.put("apptoken", AppContext.getInstance().getLoginInfo()
				.getToken());
		reqData.put("uid", AppContext.getInstance().getLoginInfo()
				.getUid());
		reqData.put("client_info", RequestVo.getClientInfos());
		reqData.put("target", friend.getUid());
		reqVo.requestDataMap = reqData;
		activity.requestData(reqVo, new BaseActivity.DataCallback<String>() {

			@Override
			public void onResult(String result, boolean isSuccess) {
				// Success is a plain substring test for the exact text "success":1 in the reply;
				// anything else, including null, counts as failure.
				if (result == null || !result.contains("\"success\":1")) {
					// Reads the "error" member and then its "message", falling back to a default
					// failure text for the toast.
					result = JSONUtils.getString(result, "error", "");
					String errorString = JSONUtils.getString(result, "message", "关注失败");
					UIUtils.showToast(errorString);
					return;
				}
				// Looks for the local friendship row owned by this device for the followed uid; if
				// one exists, its attention becomes 2 in memory and in the table.
				String reate = "SELECT * FROM T_FRIENDSRELATIONS WHERE ownerId="
						+ BaseActivity.deviceId + " and uid=" + friend.getUid();
				List<DBFriendship> mFriend = database.queryList(
						DBFriendship.class, reate, "T_FRIENDSRELATIONS");
				if (mFriend != null && mFriend.size() > 0) {
					DBFriendship mf = mFriend.get(0);
					mf.setAttention("2");
					String update = "UPDATE T_FRIENDSRELATIONS SET attention = 2 WHERE rowId ="
							+ mf.getRowId();
					database.execSql(update);
				}
				// The new-friend row gets relation 0 in the table and in memory, so the refresh
				// binds it with the followed label.
				String update = "UPDATE T_NEWFRIENDS SET relation = 0 WHERE rowId="
						+ friend.getRowId();
				database.execSql(update);
				friend.setRelation(0);
				NewFriendsAdapter.this.notifyDataSetChanged();
				UIUtils.showToast("关注成功");

			}
		});
	}
	

	static class ViewHolder {
		SimpleDraweeView avatar;
		TextView name, tips, statusText;
		Button actionButton;
	}
}
