/*
 * Shows a list of recommended people as rows of a shared contact layout, with two tap actions on
 * each row. Callers seed the list through the constructor, then append a page with add or swap the
 * whole list with update; both also replace fromid and redraw. getView reuses rows through a view
 * holder kept as the row tag. It resets every badge and the follow button, then turns them back on
 * from the entity's type, status and flag strings. Tapping the user block opens that person's card
 * with fromid as its source. Tapping the follow icon, which has a handler only for types 1 and -2,
 * starts AttentionAndUnfollowDialog with this adapter.
 */
package com.sollazo.business.adapter;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PublicEntityComponent.FERecommendPeople;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.AttentionAndUnfollowDialog;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

public class HaveveinFourEightRecMoreAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "HaveveinFourEightRecMoreAdapter";
	private Context _mContext = null;
	private LayoutInflater _mListContainer;
	/**
	 * Held by reference, so add grows the very list object passed to the constructor or to the
	 * last update.
	 */
	private List<FERecommendPeople> _mListItems = null;
	/**
	 * Read when a row is bound and captured into that row's card listener, so a new value reaches
	 * visible rows only through the redraw that add and update trigger.
	 */
	private String fromid = "";
	/**
	 * 入口值
	 */
	private int from = 0;

	/**
	 * The same context builds the inflater and is later cast to Activity when a follow tap starts
	 * the dialog.
	 */
	public HaveveinFourEightRecMoreAdapter(Context context, List<FERecommendPeople> data, String fromid, int from) {
		_mContext = context;
		_mListContainer = LayoutInflater.from(context);
		_mListItems = data;
		this.fromid = fromid;
		this.from = from;
	}

	// 添加更多时用
	public void add(List<FERecommendPeople> data, String fromid) {
		// Appends in place rather than copying; an empty page still replaces fromid and redraws.
		_mListItems.addAll(data);
		this.fromid = fromid;
		notifyDataSetChanged();
	}

	// 更换数据时改变listview中的数据
	public void update(List<FERecommendPeople> data, String fromid) {
		// Only the reference is swapped, so later changes the caller makes to data appear on the
		// next redraw.
		_mListItems = data;
		this.fromid = fromid;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return _mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and carry no identity of the person, so they shift when update
		// replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final FERecommendPeople entity = _mListItems.get(position);
			FERecPeopleListItemView listItemView = null;
			// A null convertView means a new row, so each child is looked up once and the holder
			// is stored in the tag; recycled rows read that holder back.
			if (convertView == null) {
				convertView = _mListContainer.inflate(R.layout.common_listitem_mobile_contact, null);
				listItemView = new FERecPeopleListItemView();
				listItemView._mIv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				listItemView._mTv_username = (TextView) convertView.findViewById(R.id.tv_username);
				listItemView._mIv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
				listItemView._mIv_card = (ImageView) convertView.findViewById(R.id.iv_card);
				listItemView._mIv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);
				listItemView._mTv_description = (TextView) convertView.findViewById(R.id.tv_description);
				listItemView._mTv_connection = (TextView) convertView.findViewById(R.id.tv_connection);
				listItemView._mTv_area = (TextView) convertView.findViewById(R.id.tv_area);
				listItemView._mIv_friendship = (ImageView) convertView.findViewById(R.id.iv_friendship);
				listItemView._mRl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);

				convertView.setTag(listItemView);
			} else {
				listItemView = (FERecPeopleListItemView) convertView.getTag();
			}
			// The avatar URL is built from the uid with the "s" argument. Company and post are
			// joined by one space, so a null part prints as the word null.
			UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.uid, "s"), listItemView._mIv_icon);
			listItemView._mTv_username.setText(entity.name);
			listItemView._mTv_area.setText(entity.area);
			listItemView._mTv_description.setText(entity.company + " " + entity.post);
			listItemView._mTv_connection.setText(entity.reason);
			// The listener captures fromid as it stands at bind time.
			listItemView._mRl_userinfo.setOnClickListener(fourEightNsuperCardClickListener(_mContext, entity.uid, fromid));

			final String type = entity.type;

			// A recycled row still shows the last person's badges, icon and follow listener, so
			// all of them are reset here before the rules below switch them back on.
			listItemView._mIv_phone.setVisibility(View.GONE);
			listItemView._mIv_card.setVisibility(View.GONE);
			listItemView._mIv_identifier.setVisibility(View.GONE);

			listItemView._mTv_username.setVisibility(View.VISIBLE);
			listItemView._mIv_icon.setVisibility(View.VISIBLE);
			listItemView._mTv_description.setVisibility(View.VISIBLE);
			listItemView._mTv_connection.setVisibility(View.VISIBLE);
			listItemView._mTv_area.setVisibility(View.VISIBLE);

			listItemView._mIv_friendship.setVisibility(View.VISIBLE);

			// 恢复状态 去除点击事件
			listItemView._mIv_friendship.setOnClickListener(null);
			DeviceInfoUtils.dip2px(_mContext, 5f);

			// A null or non-numeric type throws here, after the row has been reset. The catch below
			// logs it, and the row is returned with no badges and no follow listener.
			int typeTmp = Integer.valueOf(entity.type);

			// TYPE=1 或 TYPE=-2 时显示添加关注并可点击
			if (typeTmp == 1 || typeTmp == -2) {
				// Every branch zeroes the follow icon's margins, and this cast needs the icon's
				// parent to be a RelativeLayout. A type other than 1, -2, 2 or 0 matches no
				// branch, and the icon keeps whatever image it already had.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listItemView._mIv_friendship.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				listItemView._mIv_friendship.setLayoutParams(layoutParams);
				listItemView._mIv_friendship.setImageResource(R.drawable.ic_addattention_contact);
				// The handler gets this entity and this row's own icon view, which are handed on
				// to the dialog.
				listItemView._mIv_friendship.setOnClickListener(attentionAndUnfollowClickListener(_mContext, entity, listItemView._mIv_friendship));
			} else if (typeTmp == 2) {// type=2
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listItemView._mIv_friendship.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				listItemView._mIv_friendship.setLayoutParams(layoutParams);
				listItemView._mIv_friendship.setImageResource(R.drawable.ic_mutualattention_contact);
			} else if (typeTmp == 0) {// type=0
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listItemView._mIv_friendship.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				listItemView._mIv_friendship.setLayoutParams(layoutParams);
				listItemView._mIv_friendship.setImageResource(R.drawable.ic_myattention_contact);
			}
			// status is a numeric string, and any positive value shows the card badge; a null
			// status leaves the badge hidden.
			if (entity.status != null && Integer.parseInt(entity.status) > 0) {
				listItemView._mIv_card.setVisibility(View.VISIBLE);
			}
			if (entity.flag != null) {
				// flag is read as bits. An odd value shows the phone badge, and an odd id / 512
				// (bit 9 set) shows the identifier badge. For example, 513 shows both, 512 shows
				// only the identifier and 1024 shows neither.
				int id = Integer.parseInt(entity.flag);
				if (id > 0 && id % 2 == 1) {
					listItemView._mIv_phone.setVisibility(View.VISIBLE);
				}
				if (id / 512 > 0 && id / 512 % 2 == 1) {
					listItemView._mIv_identifier.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// Any failure while binding, parse errors included, is only logged. The row is still
			// returned with whatever was applied before the throw.
			LogUtils.d(TAG, e.getMessage());
		}
		return convertView;
	}

	/**
	 * View holder filled once per inflated row so recycled rows skip findViewById.
	 */
	public static class FERecPeopleListItemView {
		public ImageView _mIv_icon;
		public TextView _mTv_username;
		public ImageView _mIv_phone;
		public ImageView _mIv_card;
		public ImageView _mIv_identifier;
		public TextView _mTv_description;
		public TextView _mTv_connection;
		public TextView _mTv_area;
		public ImageView _mIv_friendship;
		public RelativeLayout _mRl_userinfo;
	}

	/**
	 * 用户点击时打开超能卡，未登录时进入登录
	 * 
	 * @param _mContext
	 * @param uid
	 */
	private static View.OnClickListener fourEightNsuperCardClickListener(final Context _mContext, final String uid, final String fromid) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to the guide screen, and a logged-in user with no
				// network gets a toast. Otherwise the card opens with fromid converted by
				// StringUtils.toInt, with 0 passed as the default.
				if (AppContext.getInstance().isLogin()) {
					if (!AppContext.getInstance().isNetworkConnected()) {
						UIHelper.showToastRes(_mContext, R.string.network_not_connected);
					} else {
						UIHelper.openSuperCardFrom(_mContext, uid, StringUtils.toInt(fromid, 0));
					}
				} else {
					UIHelper.openGuideLead(_mContext);
				}
			}
		};
	}

	/**
	 * 添加关注并取消关注接口
	 */
	private View.OnClickListener attentionAndUnfollowClickListener(final Context _mContext, final FERecommendPeople entity, final ImageView friendship) {
		// This listener is not static because it hands this adapter to the dialog. The context
		// must be an Activity, and a wrong type fails at tap time, outside getView's catch.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Login info is read at tap time, not bind time. The three values are wrapped in
				// an outer array so execute receives them as one parameter set.
				Object[] params = new Object[] { AppContext.getInstance().getLoginInfo(), entity, friendship };
				new AttentionAndUnfollowDialog((Activity) _mContext, R.string.login_lfp_sending_in, R.string.login_lfp_send_failed, HaveveinFourEightRecMoreAdapter.this).
				execute(new Object[][] { params });
			}
		};
	}

}
