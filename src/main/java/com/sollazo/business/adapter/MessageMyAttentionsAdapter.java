/*
 * Shows followed contacts (`DBFriendship`) in `item_list_myattentions` rows. Each row gets an
 * avatar, a name combined with the note name, a company and post line, and a status icon chosen
 * from the star flag and attention value. Tapping a row opens that contact's card. All binding
 * sits inside one try/catch, so a failing item is logged instead of crashing the list.
 * `setFilterMode` stores the mode and resets the newly-added contact counter in
 * `DMContactNewlyIncreasedController`.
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
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.DMContactNewlyIncreasedController;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.LogUtils;

import java.util.List;

public class MessageMyAttentionsAdapter extends BaseAdapter {

	private List<DBFriendship> friendships;

	private Context context;
	private LayoutInflater inflater;
	
	private int filterMode = -1;

	public MessageMyAttentionsAdapter(Context context,
			List<DBFriendship> friendships) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.friendships = friendships;
	}
	
	public MessageMyAttentionsAdapter(Context context,
			List<DBFriendship> friendships, int filterMode) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.friendships = friendships;
		this.filterMode = filterMode;
	}

	/**
	 * Static, so the listener captures only the context and this row's friendship. The card is
	 * opened with source value 19.
	 */
	private static View.OnClickListener createClickListener(final Context context,
			final DBFriendship friendship) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.openSuperCardFrom(context, friendship.getUid(), 19);
			}
		};
	}

	/**
	 * Clears the new-contact counter every time the mode is set, and does not refresh the list.
	 */
	public void setFilterMode(int filterMode){
		this.filterMode = filterMode;
		DMContactNewlyIncreasedController.clearContactCount();
	}
	
	/**
	 * Appends into whatever list is currently held. After `setFriendships`, that is the caller's
	 * list object.
	 */
	public void addFriendships(List<DBFriendship> friendships) {
		this.friendships.addAll(friendships);
		this.notifyDataSetChanged();
	}

	public void setFriendships(List<DBFriendship> friendships) {
		this.friendships = friendships;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friendships.size();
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
		DBFriendship friendship = null;
		MessageMyAttentionsAdapter$NewFriendsListItemView holder = null;
		View ret = convertView;
		// Any exception, such as a non-numeric attention value, is logged and `ret` is returned as
		// it stands. If `convertView` was null and the failure came before inflation, that return
		// value is null.
		try {
			friendship = friendships.get(position);
			if (ret == null) {
				ret = inflater.inflate(R.layout.item_list_myattentions,
						parent, false);
				holder = new MessageMyAttentionsAdapter$NewFriendsListItemView();
				holder.avatar = (SimpleDraweeView) ret.findViewById(R.id.iv_icon);
				holder.nameText = (TextView) ret.findViewById(R.id.tvName);
				holder.infoText = (TextView) ret.findViewById(R.id.tvInfo);
				holder.extraText = (TextView) ret.findViewById(R.id.tvExtra);
				holder.statusIcon = (ImageView) ret.findViewById(R.id.ivStatus);
				ret.setTag(holder);
			} else {
				holder = (MessageMyAttentionsAdapter$NewFriendsListItemView) ret.getTag();
			}
			
			// Clears the texts left from a recycled row before the new values are built.
			holder.nameText.setText("");
			holder.infoText.setText("");
			
			try {
				String fileUrl = URLs.buildFaceUrl(friendship.getUid(), "");
				FrescoImageHelper.getAvatar(fileUrl, holder.avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}

			StringBuilder sb = new StringBuilder();
			// A name N with note name M gives "N(M)". If one of them is empty the other is used
			// alone, and if both are empty the name is blank.
			if (!TextUtils.isEmpty(friendship.getName()) && !TextUtils.isEmpty(friendship.getNoteName())) {
				sb.append(new StringBuilder().append(friendship.getName()).append("(").append(friendship.getNoteName()).append(")").toString());
			}else if (!TextUtils.isEmpty(friendship.getName()) && TextUtils.isEmpty(friendship.getNoteName())) {
				sb.append(friendship.getName());
			}else if (TextUtils.isEmpty(friendship.getName()) && !TextUtils.isEmpty(friendship.getNoteName())) {
				sb.append(friendship.getNoteName());
			}
			holder.nameText.setText(sb.toString());

			holder.nameText.setMaxLines(1);
			
			// Company comes first, then post, with a single space between them only when both are
			// present.
			StringBuilder stringBuilder = new StringBuilder("");
			if (InfoMethod.isValidString(friendship.getCompany())) {
				stringBuilder.append(friendship.getCompany());
			}
			
			if (InfoMethod.isValidString(friendship.getPost())) {
				if (stringBuilder.length() > 0) {
					stringBuilder.append(" ");
				}
				stringBuilder.append(friendship.getPost());
			}
			
			holder.infoText.setText(stringBuilder.toString());
			holder.infoText.setMaxLines(1);
			ret.setOnClickListener(createClickListener(context, friendship));
			holder.statusIcon.setVisibility(View.VISIBLE);
			// `attention` is parsed before the star check, so a non-numeric value throws even for
			// starred contacts. Starflag "1" (any case) wins; otherwise 0 and 2 pick icons, 1
			// clears the image but keeps the view visible, and other values make it invisible.
			int status = Integer.parseInt(friendship.getAttention());
			if ("1".equalsIgnoreCase(friendship.getStarflag())) {
				holder.statusIcon.setImageResource(R.drawable.mark_ver_dynamic_contact);
			} else if (status == 0) {
				holder.statusIcon.setImageResource(R.drawable.addattention);
			} else if (status == 2) {
				holder.statusIcon.setImageResource(R.drawable.mark_hor_dynamic_contact);
			}else if (status == 1) {
				holder.statusIcon.setImageDrawable(null);
			}else {
				holder.statusIcon.setVisibility(View.INVISIBLE);
			}
			holder.nameText.setVisibility(View.VISIBLE);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.extraText.setVisibility(View.GONE);
			// Attaches this row's friendship to the status icon as its tag.
			holder.statusIcon.setTag(friendship);
		} catch (Exception e) {
			LogUtils.e("MessageMyAttentionsAdapter", e.getMessage());
		}
		return ret;
	}

}
