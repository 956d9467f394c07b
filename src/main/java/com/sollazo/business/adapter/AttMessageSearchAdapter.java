/*
 * Renders locally stored search hits as user rows and opens the matching chat when a row is
 * tapped. loadView reuses row views through a ViewHolder and resets every field before filling it
 * from the DBLocalSearchKeywords item. The item is stored as the row layout's tag so the shared
 * click listener from openChat can read it back. That listener routes to either a point chat or a
 * circle chat, then finishes the hosting activity.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

public class AttMessageSearchAdapter extends ModeBaseAdapter<DBLocalSearchKeywords> {

	public AttMessageSearchAdapter(Context context, List<DBLocalSearchKeywords> list) {
		super(context, list);
	}

	@Override
	public View loadView(int position, View convertView, ViewGroup parent) {
		// The holder is created once per inflated row and stored as its tag; recycled rows fetch
		// it back, so no findViewById lookups run on reuse.
		ViewHolder holder = null;
		final DBLocalSearchKeywords dataItem = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_listitem_userinfo, null);
			holder._mIv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder._mTv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder._mIv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder._mIv_card = (ImageView) convertView.findViewById(R.id.iv_card);
			holder._mIv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);
			holder._mTv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder._mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder._mTv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder._mIv_friendship = (ImageView) convertView.findViewById(R.id.iv_friendship);
			holder._mTv_statusbar_desci = (TextView) convertView.findViewById(R.id.tv_statusbar_desci);
			holder._mRl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows still show the previous item's text and icons, so every field is cleared
		// or set to its default visibility before new data is bound.
		holder._mTv_username.setText("");
		holder._mTv_description.setText("");
		holder._mTv_area.setText("");
		holder._mIv_icon.setVisibility(View.VISIBLE);
		holder._mTv_username.setVisibility(View.VISIBLE);
		holder._mTv_description.setVisibility(View.VISIBLE);
		holder._mTv_area.setVisibility(View.VISIBLE);
		holder._mIv_friendship.setVisibility(View.INVISIBLE);

		// The default face shows until the image loader replaces it, so a recycled row never shows
		// the previous user's picture while loading.
		holder._mIv_icon.setImageResource(R.drawable.ownerface);
		final ImageView img = holder._mIv_icon;

		UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(dataItem.getUid(), "s"), img);

		holder._mTv_username.setText(dataItem.getName());
		holder._mTv_area.setText(dataItem.getArea());
		// The click handler has no position of its own; it reads this tag to know which item was
		// tapped.
		holder._mRl_userinfo.setTag(dataItem);
		holder._mRl_userinfo.setOnClickListener(openChat());

		// When oside is "1" the oname field replaces the name set just above.
		if (dataItem.getOside().equals("1")) {
			holder._mTv_username.setText(dataItem.getOname());
		}

		// Company and post are tested joined together, so either one being present is enough to
		// show "company post". Otherwise the last chat text is shown, unless it parses as JSON, in
		// which case a fixed recommendation string stands in for it.
		if (StringUtils.StrTxt(dataItem.getCompany() + dataItem.getPost()))
			holder._mTv_description.setText(dataItem.getCompany() + " " + dataItem.getPost());
		else {
			boolean isjson = JSONUtils.isJson(dataItem.getChattext());
			if (isjson)
				holder._mTv_description.setText(context.getString(R.string.message_core_recommend));
			else
				holder._mTv_description.setText(dataItem.getChattext());
		}

		// Attention value 0, 1 and 2 each pick a different relationship icon, and any other number
		// hides it. An empty value leaves the icon invisible from the reset above.
		if (StringUtils.StrTxt(dataItem.getAttention())) {
			final int friend_type = Integer.parseInt(dataItem.getAttention());
			holder._mIv_friendship.setVisibility(View.VISIBLE);
			if (friend_type == 0) {
				holder._mIv_friendship.setImageResource(R.drawable.ic_myattention_contact);
			} else if (friend_type == 2) {
				holder._mIv_friendship.setImageResource(R.drawable.ic_mutualattention_contact);
			} else if (friend_type == 1) {
				holder._mIv_friendship.setImageResource(R.drawable.ic_attentionme_contact);
			} else {
				holder._mIv_friendship.setVisibility(View.INVISIBLE);
			}
		}

		// All three badges start hidden and are shown only when their own test below passes.
		holder._mIv_card.setVisibility(View.GONE);
		holder._mIv_phone.setVisibility(View.GONE);
		holder._mIv_identifier.setVisibility(View.GONE);

		// A status above zero shows the card badge; for example "0" keeps it hidden and "3" shows
		// it.
		if (StringUtils.StrTxt(dataItem.getStatus()) && Integer.parseInt(dataItem.getStatus()) > 0)
			holder._mIv_card.setVisibility(View.VISIBLE);
		if (StringUtils.StrTxt(dataItem.getFlag())) {
			// The flag is read as a bit set: an odd value has the lowest bit set and shows the
			// phone badge. For example 513 shows both phone and identifier, 512 only the
			// identifier, and 1 only the phone.
			final int id = Integer.parseInt(dataItem.getFlag());
			if (id > 0 && (id % 2) == 1)
				holder._mIv_phone.setVisibility(View.VISIBLE);
			// Dividing by 512 and testing for odd isolates the bit worth 512, which controls the
			// identifier badge.
			if ((id / 512) > 0 && ((id / 512) % 2) == 1)
				holder._mIv_identifier.setVisibility(View.VISIBLE);

		}

		return convertView;
	}

	/**
	 * Each call builds a new listener, and every row gets one. The tapped item comes from the
	 * view's tag. A chat type of "point", or no chat type at all, opens a point chat by uid; any
	 * other non-empty type opens CircleChatActivity with the item's cid and cname.
	 */
	public android.view.View.OnClickListener openChat() {
		android.view.View.OnClickListener result = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DBLocalSearchKeywords item = (DBLocalSearchKeywords) v.getTag();

				// The adapter's context must be an Activity, or this cast throws
				// ClassCastException on the first tap.
				final Activity act = (Activity) context;
				if (StringUtils.StrTxt(item.getChattype())) {
					if ("point".equals(item.getChattype())) {
						UIHelper.openPointChat(context, null, null, null, Integer.valueOf(item.getUid()), item.getName());
					} else {
						context.startActivity(new Intent(context, CircleChatActivity.class).putExtra("cid", Integer.valueOf(item.getCid())).putExtra("cname", item.getCname()));
					}
				} else {
					UIHelper.openPointChat(context, null, null, null, Integer.valueOf(item.getUid()), item.getName());
				}

				// The search screen closes after the chat is launched, so going back from the chat
				// skips the search results.
				act.finish();
			}
		};
		return result;
	}

	class ViewHolder {
		public ImageView _mIv_icon;
		public TextView _mTv_username;
		public TextView _mTv_statusbar_desci;
		public ImageView _mIv_friendship;
		public TextView _mTv_description;
		public TextView _mTv_time;
		public TextView _mTv_area;
		public ImageView _mIv_phone, _mIv_card, _mIv_identifier;
		public RelativeLayout _mRl_userinfo;
	}
}
