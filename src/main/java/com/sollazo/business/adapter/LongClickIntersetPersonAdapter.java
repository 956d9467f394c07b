/*
 * Fills a list of nearby-search results (`SearchFriends.SearchAroundData`) into `contact_item`
 * rows. Each row shows an avatar, a name, a tip, a distance, a post and company line, and several
 * status icons. The row holder type and the birthday and badge logic come from
 * `UserDynamicMtthod`, which `getView` creates for each call. The data list is either appended to
 * with `addPersons` or swapped out with `setPersons`, and both refresh the list. Because rows are
 * recycled, `getView` resets the avatar and comment fields before it binds the new item.
 */
package com.sollazo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.SearchFriends;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LongClickIntersetPersonAdapter extends BaseAdapter {

	/**
	 * Starts empty. After `setPersons` this holds the caller's own list object, so a later
	 * `addPersons` appends into that caller list.
	 */
	private List<SearchFriends.SearchAroundData> personList = new ArrayList<SearchFriends.SearchAroundData>();
	private List<String> tags = new ArrayList<String>();

	private Context context;
	private BaseActivity activity;
	private LayoutInflater inflater;
	/**
	 * Filled once at construction from `LocationUtils`.
	 */
	double location[] = new double[2];
	InfoMethod infoHelper = new InfoMethod();

	public LongClickIntersetPersonAdapter(Context context, BaseActivity activity) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.activity = activity;
		this.location = LocationUtils.getInstance(context).getLocalJingWei();
	}

	public void addPersons(List<SearchFriends.SearchAroundData> persons) {
		this.personList.addAll(persons);
		this.notifyDataSetChanged();
	}

	/**
	 * Stores the passed reference directly. A null list would make `getCount` throw on the next
	 * layout pass.
	 */
	public void setPersons(List<SearchFriends.SearchAroundData> persons) {
		this.personList = persons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserDynamicMtthod userDynamicMtthod = new UserDynamicMtthod();
		UserDynamicMtthod.ViewHolder viewHolder = null;
		// Inflates the row only when there is no recycled view. The found child views are cached
		// in the holder tag, so reuse skips `findViewById`.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_item, null);
			viewHolder = new UserDynamicMtthod.ViewHolder();
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.contact_item_avatar);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.contact_item_name);
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.contact_item_vip);
			viewHolder.genderIcon = (ImageView) convertView.findViewById(R.id.contact_item_gender);
			viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.contact_item_level);
			viewHolder.photoIcon = (ImageView) convertView.findViewById(R.id.contact_item_photo);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.contact_item_content);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.contact_item_time);
			viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.contact_item_comment_layout);
			viewHolder.commentText = (TextView) convertView.findViewById(R.id.contact_item_comment);
			viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.contact_item_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UserDynamicMtthod.ViewHolder) convertView.getTag();
		}
		// Recycled rows still carry the previous item's avatar and comment state, so these are
		// reset before binding.
		viewHolder.avatarView.setImageResource(R.drawable.default_face_ring);
		viewHolder.commentLayout.setVisibility(View.GONE);

		SearchFriends.SearchAroundData contact = personList.get(position);
		// Avatar loading errors are caught and printed, so a bad URL still leaves a bound row
		// showing the default face.
		try {
			String fileUrl = URLs.buildFaceUrl(contact.uid, "");
			FrescoImageHelper.getAvatar(fileUrl, viewHolder.avatarView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clears the comment text left from a recycled row. The `tip` check below then either
		// refills it or hides it.
		viewHolder.commentText.setSingleLine(true);
		viewHolder.commentText.setText("");

		if (contact.name != null && !contact.name.equals("")) {
			viewHolder.nameText.setText(contact.name);
		}
		if (contact.tip != null && !contact.tip.equals("")) {
			viewHolder.commentText.setVisibility(View.VISIBLE);
			viewHolder.commentText.setText(contact.tip);
		} else {
			viewHolder.commentText.setVisibility(View.GONE);
		}

		if (contact.distance != null && !contact.distance.equals("")) {
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.timeText.setText(contact.distance);
		} else {
			viewHolder.timeText.setVisibility(View.GONE);
		}
		// Joins post and company with " | ". For example, post "Engineer" and company "Acme" give
		// "Engineer | Acme", company alone gives "Acme", and both empty hide the line.
		String contentStr = "";
		if (contact.post != null && !contact.post.equals("")) {
			contentStr = contact.post;
		}
		if (contact.company != null && !contact.company.equals("")) {
			if (!contentStr.equals("")) {
				contentStr += " | " + contact.company;
			} else {
				contentStr = contact.company;
			}
		}
		if (!contentStr.equals("")) {
			viewHolder.contentText.setVisibility(View.VISIBLE);
			viewHolder.contentText.setText(contentStr);
		} else {
			// `INVISIBLE` rather than `GONE`, so the row keeps its height when there is no post or
			// company.
			viewHolder.contentText.setVisibility(View.INVISIBLE);
		}
		// `UserDynamicMtthod` decides from the birthday whether `photoIcon` is shown. With no
		// birthday the icon is hidden.
		if (contact.birthday != null && !contact.birthday.equals("")) {
			userDynamicMtthod.setBirthdayVisibility(contact.birthday,
					viewHolder.photoIcon, context);
		} else {
			viewHolder.photoIcon.setVisibility(View.GONE);
		}

		// Only a `tag` value of exactly 1 shows the arrow.
		if (contact.tag == 1) {
			viewHolder.arrowIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.arrowIcon.setVisibility(View.GONE);
		}

		// `status` is parsed as an integer, and any positive value shows `genderIcon`. A
		// non-numeric status throws `NumberFormatException` out of `getView`.
		if (contact.status != null && !contact.status.equals("")) {
			if (Integer.parseInt(contact.status) > 0) {
				viewHolder.genderIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.genderIcon.setVisibility(View.GONE);
			}
		} else {
			viewHolder.genderIcon.setVisibility(View.GONE);
		}
		// A non-null flag hands both the VIP and level icons to `setBadgeVisibility`. A null flag
		// hides both.
		if (contact.flag != null) {
			userDynamicMtthod.setBadgeVisibility(contact.flag, viewHolder);
		} else {
			viewHolder.vipIcon.setVisibility(View.GONE);
			viewHolder.levelIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
