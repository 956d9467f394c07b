/*
 * Binds a list of DBFriendship entries to rows built from item_new_friend. Each row shows an
 * avatar loaded by uid, a display name, the company and post, and an icon picked from the star and
 * attention flags. The adapter holds the list by reference: the add and clear methods change the
 * caller's list in place, while setFriendships swaps the reference. All three call
 * notifyDataSetChanged so the list view rebinds.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;

import java.util.List;

/**
 * @ClassName: MessageSearchMyAttentionsAdapter
 * @Description: 用于我关注的人的adapter
 */
public class MessageSearchMyAttentionsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	/**
	 * May be null when none was passed in, and getCount then reports 0.
	 */
	private List<DBFriendship> friendships;

	public MessageSearchMyAttentionsAdapter(Context context,
			List<DBFriendship> friendships) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.friendships = friendships;
	}

	public List<DBFriendship> getFriendships() {
		return friendships;
	}

	public void addFriendships(List<DBFriendship> newFriendships) {
		this.friendships.addAll(newFriendships);
		notifyDataSetChanged();
	}

	public void clearFriendships() {
		this.friendships.clear();

		notifyDataSetChanged();
	}

	public void setFriendships(List<DBFriendship> friendships) {
		this.friendships = friendships;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friendships != null ? friendships.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return friendships.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DBFriendship af = friendships.get(position);

		NewFriendsListItemView view = null;

		// Only a new row is inflated and has its child views cached in a holder; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_friend, parent,
					false);
			view = new NewFriendsListItemView();
			view.avatar = (SimpleDraweeView) convertView
					.findViewById(R.id.img_avatar);
			view.nameText = (TextView) convertView
					.findViewById(R.id.new_friend_txt_name);
			view.companyText = (TextView) convertView
					.findViewById(R.id.new_friend_txt_company);
			view.statusText = (TextView) convertView.findViewById(R.id.txt_status);
			view.starIcon = (ImageView) convertView.findViewById(R.id.attention_or_unfollow_icon);

			convertView.setTag(view);
		} else {

			view = (NewFriendsListItemView) convertView.getTag();

		}

		// Clears the texts first because a recycled row still carries the previous entry's values.
		view.nameText.setText("");
		view.companyText.setText("");
		try {
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl(af.getUid(), "s"), view.avatar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Builds the display name: with name "Li" and note name "Boss" it becomes "Li(Boss)", with
		// only one of them it is that one, and with neither it stays empty.
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(af.getName()) && !TextUtils.isEmpty(af.getNoteName())) {
			builder.append(af.getName() + "(" + af.getNoteName() + ")");
		} else if (!TextUtils.isEmpty(af.getName())
				&& TextUtils.isEmpty(af.getNoteName())) {
			builder.append(af.getName());
		} else if (TextUtils.isEmpty(af.getName())
				&& !TextUtils.isEmpty(af.getNoteName())) {
			builder.append(af.getNoteName());
		}

		view.nameText.setText(builder.toString());
		view.nameText.setMaxLines(1);

		view.companyText.setText(af.getCompany() + " " + af.getPost());
		view.companyText.setMaxLines(1);

		view.starIcon.setVisibility(View.VISIBLE);
		try {
			// The attention value is parsed before the star flag is checked, so a non-numeric
			// attention hides the icon through the catch even for a starred entry.
			int attention = Integer.parseInt(af.getAttention());

			// A star flag of "1" wins over attention. Otherwise 0 shows the follow icon, 2 the
			// mutual-follow icon, 1 keeps the icon visible with no image, and any other number
			// hides it.
			if("1".equalsIgnoreCase(af.getStarflag())){
				view.starIcon.setImageResource(R.drawable.ic_personal_star);
			}else{
				 if (attention == 0) {
					view.starIcon.setImageResource(R.drawable.ic_person_follow);
				} else if (attention == 2) {
					view.starIcon.setImageResource(R.drawable.ic_person_eachfollow);
				} else if (attention != 1) {
					view.starIcon.setVisibility(View.INVISIBLE);
				} else {
					view.starIcon.setImageDrawable(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			view.starIcon.setVisibility(View.INVISIBLE);
		}

		view.nameText.setVisibility(View.VISIBLE);
		view.companyText.setVisibility(View.VISIBLE);

		view.statusText.setVisibility(View.GONE);

		// Attaches the bound entry to the icon view, replacing whatever a recycled row held.
		view.starIcon.setTag(af);

		return convertView;
	}

	/**
	 * Holder for one row's child views, kept in the row's tag so findViewById runs only when the
	 * row is first inflated.
	 */
	public static class NewFriendsListItemView {
		public SimpleDraweeView avatar;
		public TextView nameText;
		public TextView companyText;
		public TextView statusText;
		public ImageView starIcon;

	}
}
