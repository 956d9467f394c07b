/*
 * Shows friends in a checkbox list for picking members, keeping the picks as a list of uids plus
 * one checked flag per row. Each pick is also pushed to or pulled from the CCGridViewVImageAdapter
 * passed in. getView binds the face, name, area, description and badges, then gives both the row
 * and its checkbox one click listener. That listener does the add or remove and writes the result
 * back into the flag list. The static list set by setNum is shared by every instance: it caps how
 * many uids may be picked and rejects uids it already holds.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

public class MessageCreateCircleAdapter extends BaseAdapter {
	private static final String TAG = "MessageCreateCircleAdapter";

	private Context _mContext;

	private LayoutInflater _mListContainer;
	private List<DBFriendship> _mListItems;
	private CCGridViewVImageAdapter _mGVImageAdapter;
	/**
	 * Uids currently picked. It starts empty, is shared by reference with every click listener,
	 * and is never reset by update or clear, so picks survive a data swap.
	 */
	private List<String> _mSelcetItems;
	/**
	 * One flag per row index, parallel to _mListItems. getView reads get(position), so this list
	 * must hold at least as many entries as there are items.
	 */
	private List<Boolean> _mChecked;
	/**
	 * Static, so a single list is shared by all instances. When it is null there is no cap and no
	 * uid is excluded.
	 */
	private static ArrayList<String> pub_num = null;

	public MessageCreateCircleAdapter(Context context,
									  List<DBFriendship> data, CCGridViewVImageAdapter mGVImageAdapter) {
		_mContext = context;
		_mListContainer = LayoutInflater.from(context);
		this._mListItems = data;
		this._mSelcetItems = ListUtils.newArrayList();
		this._mGVImageAdapter = mGVImageAdapter;
		_mChecked = new ArrayList<Boolean>();
		
		// The pick list is still empty here, so every flag starts false.
		for (int i = 0; i < data.size(); i++) {
			iSmChecked(data.get(i).getUid());
		}

	}


	public void add(List<DBFriendship> data) {
		_mListItems.addAll(data);
		for (int i = 0; i < data.size(); i++) {
			iSmChecked(data.get(i).getUid());
		}
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the flags against the retained pick list, so a uid picked before shows checked
	 * again at its new index.
	 */
	public void update(List<DBFriendship> data) {
		_mListItems = data;
		_mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < data.size(); i++) {
			iSmChecked(data.get(i).getUid());
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties items and flags together so they stay aligned. The picked uids are left in place.
	 */
	public void clear() {
		_mListItems.clear();
		_mChecked.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends one flag to the end rather than setting an index. Callers must call it once per
	 * appended item, in item order, as the constructor, add and update do.
	 */
	public void iSmChecked(String id) {
		if (_mSelcetItems.contains(id)) {
			_mChecked.add(true);
		} else {
			_mChecked.add(false);
		}

	}

	@Override
	public int getCount() {
		return _mListItems.size();
	}

	@Override
	public DBFriendship getItem(int position) {
		return _mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Any exception while binding, such as Integer.parseInt on a non-numeric attention, status
		// or flag, is logged. The row is then returned with whatever was bound before the throw.
		try {
			final DBFriendship entity = getItem(position);
			NewFriendsListItemView listItemView = null;
			if (convertView == null) {
				convertView = _mListContainer.inflate(R.layout.common_listitem_userinfo, null);

				listItemView = new NewFriendsListItemView();
				listItemView._mRl_userinfo = (RelativeLayout) convertView
						.findViewById(R.id.rl_userinfo);
				listItemView._mCb_checkbox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
				listItemView._mIv_icon =  (ImageView) convertView.findViewById(R.id.iv_icon);
				listItemView._mTv_username = (TextView) convertView.findViewById(R.id.tv_username);
				listItemView._mIv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
				listItemView._mIv_card = (ImageView) convertView.findViewById(R.id.iv_card);
				listItemView._mIv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);
				listItemView._mTv_description = (TextView) convertView.findViewById(R.id.tv_description);
				listItemView._mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
				listItemView._mTv_area = (TextView) convertView.findViewById(R.id.tv_area);
				listItemView._mIv_friendship = (ImageView) convertView.findViewById(R.id.iv_friendship);
				listItemView._mTv_statusbar_desci = (TextView) convertView
						.findViewById(R.id.tv_statusbar_desci);
				convertView.setTag(listItemView);

			} else {
				listItemView = (NewFriendsListItemView) convertView.getTag();

			}

			// The placeholder is set first so a recycled row does not keep the previous person's
			// face while the new one loads.
			listItemView._mIv_icon.setImageResource(R.drawable.ownerface);
			UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"),
					listItemView._mIv_icon);

			listItemView._mTv_username.setText(entity.getName());
			listItemView._mTv_area.setText(entity.getArea());

			// String.valueOf and StringBuilder.append both turn null into the text "null". Company
			// "X" and post "Y" give "X Y".
			listItemView._mTv_description.setText(new StringBuilder(String
					.valueOf(entity.getCompany())).append(" ")
					.append(entity.getPost()).toString());
			// An attention of "2" shows the mutual icon. Any other number clears the image, so a
			// recycled row drops its old icon.
			if(Integer.parseInt(entity.getAttention()) == 2){
				listItemView._mIv_friendship.setImageResource(R.drawable.ic_mutualattention_contact);
			} else {
				listItemView._mIv_friendship.setImageDrawable(null);
			}


			// The row and the checkbox get separate listeners built from the same arguments, so a
			// tap on either toggles the same uid.
			listItemView._mRl_userinfo.setOnClickListener(selectUserClickListener(
					_mContext, entity, listItemView._mRl_userinfo, _mSelcetItems,
					_mGVImageAdapter, position, _mChecked));

			
			listItemView._mCb_checkbox.setOnClickListener(selectUserClickListener(
					_mContext, entity, listItemView._mRl_userinfo, _mSelcetItems,
					_mGVImageAdapter, position, _mChecked));
			
			// A recycled checkbox still holds the previous row's state, so the state is restored
			// from _mChecked.
			listItemView._mCb_checkbox.setChecked(_mChecked.get(position));
			listItemView._mCb_checkbox.setVisibility(View.VISIBLE);
			listItemView._mIv_icon.setVisibility(View.VISIBLE);
			listItemView._mTv_username.setVisibility(View.VISIBLE);
			listItemView._mTv_description.setVisibility(View.VISIBLE);
			listItemView._mIv_friendship.setVisibility(View.VISIBLE);

			listItemView._mCb_checkbox.setTag(entity);
			// All three badges are hidden first and then shown per entity, so recycled rows do not
			// keep them.
			listItemView._mIv_card.setVisibility(View.GONE);
			listItemView._mIv_phone.setVisibility(View.GONE);
			listItemView._mIv_identifier.setVisibility(View.GONE);

			if(entity.getStatus() != null
					&& Integer.parseInt(entity.getStatus()) > 0){
				listItemView._mIv_card.setVisibility(View.VISIBLE);
			}

			// The flag is read bit by bit. An odd value shows the phone badge, and an odd id/512
			// shows the identifier badge. With 513 both show; with 512 only the identifier shows;
			// with 1 only the phone shows.
			if(entity.getFlag() != null ){
				int id = Integer.parseInt(entity.getFlag());

				if(id > 0 && id % 2 == 1){
					listItemView._mIv_phone.setVisibility(View.VISIBLE);
				}
				if(id / 512 > 0 && id / 512 % 2 == 1){
					listItemView._mIv_identifier.setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
		return convertView;
	}



	/**
	 * Writes the static field, so the change reaches every instance. Passing null removes both the
	 * cap and the exclusion.
	 */
	public void setNum(ArrayList<String> num) {
		MessageCreateCircleAdapter.pub_num = num;

	}

	private static android.view.View.OnClickListener selectUserClickListener(
			final Context context, final DBFriendship entity, final RelativeLayout rl_userinfo,
			final List<String> mSelcetItems,
			final CCGridViewVImageAdapter mGVImageAdapter, final int position,
			final List<Boolean> _mChecked) {
		return new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When v is the checkbox itself, findViewById returns v; when v is the row, it
				// finds the checkbox inside it. The box is unchecked first, so a rejected pick
				// leaves it unchecked.
				CheckBox _mCheckbox = (CheckBox) v.findViewById(R.id.cb_checkbox);
				_mCheckbox.setChecked(false);
				
				
				// A new uid is accepted only while picks plus pub_num entries stay under 6, or
				// when pub_num is null. With 3 picked and 2 in pub_num, 5 < 6 allows a fourth
				// pick; with 4 and 2 the sum is 6 and it is refused.
				if (!mSelcetItems.contains(entity.getUid())) {


					//如果公告对象不为空 并且   选择 + 公告对象 < 6
					// 或者公告对象为空
					if((pub_num != null && mSelcetItems.size() + pub_num.size() < 6) ||  pub_num == null ){

						// 如果公告对象不为空，并且 公告对象中包含 选择的对象，给出错误提示
						if(pub_num != null && pub_num.contains(entity.getUid())){
							// The uid is already in pub_num, so it is not added and the box stays
							// unchecked.
							Toast.makeText(context,
									context.getString(R.string.pub_tag_19),
									Toast.LENGTH_SHORT).show();
						}else{
							mSelcetItems.add(entity.getUid());
							mGVImageAdapter.add(entity.getUid());
							_mCheckbox.setChecked(true);
						}

					}else if(pub_num != null){

						// Shown only when the cap is reached. When pub_num is null the cap branch
						// always passes, so this is never reached then.
						Toast.makeText(context,
								context.getString(R.string.pub_tag_15),
								Toast.LENGTH_SHORT).show();

					}


				} else {
					// Deselecting removes the uid from both the pick list and the grid adapter,
					// keeping the two in step.
					mSelcetItems.remove(entity.getUid());
					mGVImageAdapter.remove(entity.getUid());
					_mCheckbox.setChecked(false);
				}

				// Saves the final box state at the captured position so the next getView restores
				// it.
				_mChecked.set(position, _mCheckbox.isChecked());


			}
		};
	}

	/**
	 * Holds the row's looked-up views in the convertView tag, so recycled rows skip findViewById.
	 */
	public static class NewFriendsListItemView {
		public RelativeLayout  _mRl_userinfo;
		public CheckBox _mCb_checkbox;
		public ImageView  _mIv_icon;
		public TextView _mTv_username;
		public ImageView  _mIv_phone;
		public ImageView  _mIv_card;
		public ImageView  _mIv_identifier;
		public TextView _mTv_description;
		public TextView _mTv_time;
		public TextView _mTv_area;
		public ImageView  _mIv_friendship;

		public TextView _mTv_statusbar_desci;

	}

}
