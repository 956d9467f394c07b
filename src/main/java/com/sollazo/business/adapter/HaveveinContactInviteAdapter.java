/*
 * Lists phone contacts in three row layouts: a title row, rows for contacts with a positive
 * numeric uid, and invite rows for the rest. getItemViewType derives the row type from each
 * entity's uid string, and getView inflates or reuses a per-type holder through the view tag.
 * Registered-contact rows show name, company and post, an avatar, badge icons decoded from the
 * status and flag strings, and a follow-state icon. Clicking that icon hands the entity to a
 * dialog task. Invite rows open HaveveinContactInviteDetailActivity with the entity as an extra.
 */
package com.sollazo.business.adapter;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.UserInfoAttentionAndUnfollowDialogForContact;
import com.sollazo.business.ui.haveveins.HaveveinContactInviteDetailActivity;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * @Description: 我的微脉 好友联系人ListAdapter
 * 
 */
public class HaveveinContactInviteAdapter extends BaseAdapter
{

	private static final String TAG = "HaveveinContactInviteAdapter";

	private LayoutInflater _mListContainer;// 视图容器
	private List<DBMobileListinfo> _mListItems;
	/**
	 * These template strings are declared, but the row type is chosen from uid, not from them.
	 */
	public static final String V_FIRST_TYPE = "title";
	public static final String V_SECOND_TYPE = "follow";
	public static final String V_THIRD_TYPE = "invite";
	/** 标题 */
	public static final int V_ITEM_FIRST = 0;
	/** 已注册联系人 */
	public static final int V_ITEM_SECOND = 1;
	/** 可邀请联系人 */
	public static final int V_ITEM_THIRD = 2;

	private Context _mContext;

	/**
	 * Sentinel uid that marks the title row; getItemViewType tests it before the uid > 0 check
	 * because 9000000 is also positive.
	 */
	public static final int V_ITEM_TITLE = 9000000;

	public HaveveinContactInviteAdapter(Context context, List<DBMobileListinfo> data)
	{
		// data.size() runs before the list is stored, so a null data list throws here in the
		// constructor.
		LogUtils.d(TAG, "data:" + data.size());
		this._mContext = context;
		_mListContainer = LayoutInflater.from(context);
		this._mListItems = data;
	}

	/**
	 * Appends into the caller's list object; update instead swaps the reference; both redraw
	 * through notifyDataSetChanged.
	 */
	public void add(List<DBMobileListinfo> data) {
		_mListItems.addAll(data);
		notifyDataSetChanged();
	}

	public void update(List<DBMobileListinfo> data) {
		this._mListItems = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return _mListItems.size();
	}

	public Object getItem(int position) {
		return _mListItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Matches the three codes 0, 1 and 2 that getItemViewType can return.
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		int type = 0;
		DBMobileListinfo enity = null;
		try {
			enity = _mListItems.get(position);
			String uidstr = enity.getUid();
			int uid = 0;
			// A null uid, the text "null" and an empty string all count as 0. Example: "9000000"
			// gives the title type, "123" the registered type, and "" the invite type.
			if (!(uidstr == null || uidstr.equals("null") || uidstr.equals(""))) {
				uid = Integer.valueOf(uidstr);
			}

			if (uid == V_ITEM_TITLE) {
				type = V_ITEM_FIRST;
			} else if (uid > 0) {
				type = V_ITEM_SECOND;
			} else if (uid <= 0) {
				type = V_ITEM_THIRD;
			}

		} catch (Exception e) {
			type = V_ITEM_THIRD;
			LogUtils.e("DBMobileListinfo:" + enity.toString());
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{

			DBMobileListinfo entity = _mListItems.get(position);

			ItemFirstHolder mFirstItemView = null;
			FollowListItemView mSecondItemView = null;
			InviteCodeSearchListItemView mThirdItemView = null;

			int type = getItemViewType(position);

			switch (type)
			{
				case V_ITEM_FIRST:
					if (convertView == null) {

						convertView = _mListContainer.inflate(R.layout.list_item_industry_post_title, null);

						mFirstItemView = new ItemFirstHolder();

						mFirstItemView.mTvHintTitle = (TextView) convertView.findViewById(R.id.tv_hint_title);

						convertView.setTag(mFirstItemView);
					} else {
						mFirstItemView = (ItemFirstHolder) convertView.getTag();
					}

					// The title text is a fixed string resource, not taken from the entity.
					mFirstItemView.mTvHintTitle.setText(StringUtils.getSpannableStr(_mContext.getString(R.string.h_hb_contact_list_title02), _mContext, R.color.red, 0));

					break;

				case V_ITEM_SECOND:
					if (convertView == null) {

						convertView = _mListContainer.inflate(R.layout.common_listitem_mobile_contact, null);

						mSecondItemView = new FollowListItemView();
						mSecondItemView._mIv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);// 头像
						mSecondItemView._mTv_username = (TextView) convertView.findViewById(R.id.tv_username);// 用户名称
						mSecondItemView._mIv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);// 黑白验证
						mSecondItemView._mIv_card = (ImageView) convertView.findViewById(R.id.iv_card);// 是否超级名片
						mSecondItemView._mIv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);// 黄金超级名片
						mSecondItemView._mTv_description = (TextView) convertView.findViewById(R.id.tv_description);// 简介（公司
						// 职位）
						mSecondItemView._mIv_friendship = (ImageView) convertView.findViewById(R.id.iv_friendship);// 关注状态

						mSecondItemView._mRl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);// 点击用户列表

						convertView.setTag(mSecondItemView);
					} else {
						mSecondItemView = (FollowListItemView) convertView.getTag();
					}

					// 显示基本信息
					mSecondItemView._mIv_icon.setImageResource(R.drawable.ownerface);
					// The ownerface placeholder set just above is replaced by the image loaded
					// from the uid-based face URL with size "s". Setting it first keeps a recycled
					// row from showing the previous contact's avatar.
					UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"), mSecondItemView._mIv_icon);

					// Text is cleared and the follow icon hidden, so a recycled row keeps nothing
					// from its last entity.
					mSecondItemView._mTv_username.setText("");
					mSecondItemView._mTv_description.setText("");
					mSecondItemView._mIv_friendship.setVisibility(View.INVISIBLE);

					// Uses name when StringUtils.StrTxt accepts it, otherwise falls back to uname.
					if (StringUtils.StrTxt(entity.getName()))
					{
						mSecondItemView._mTv_username.setText(entity.getName());
					} else
					{
						mSecondItemView._mTv_username.setText(entity.getUname());
					}

					mSecondItemView._mTv_description.setText(entity.getCompany() + " " + entity.getPost());

					// 判断关注类型 0已关注 2互相关注 1、-2可添加关注
					int typeTmp = Integer.parseInt(entity.getType());
					DeviceInfoUtils.dip2px(_mContext, 5);

					// Drops any listener a recycled row carries, so only the add-follow branch
					// makes the icon clickable. A type other than -2, 0, 1 or 2 leaves the icon
					// invisible from the reset above. A non-numeric type throws and ends up in the
					// catch at the end of getView.
					mSecondItemView._mIv_friendship.setOnClickListener(null);

					if (typeTmp == 1 || typeTmp == -2)
					{
						// Margins are zeroed in each branch, so the icon sits without offset
						// whatever the layout gives it.
						RelativeLayout.LayoutParams paramsRl_cards_one = (RelativeLayout.LayoutParams) mSecondItemView._mIv_friendship.getLayoutParams();
						paramsRl_cards_one.setMargins(0, 0, 0, 0);
						mSecondItemView._mIv_friendship.setLayoutParams(paramsRl_cards_one);
						mSecondItemView._mIv_friendship.setImageResource(R.drawable.ic_addattention_contact);

						// Only rows that can still be followed get a click handler, bound to this
						// row's entity and icon view.
						mSecondItemView._mIv_friendship.setOnClickListener(attentionAndUnfollowClickListener(_mContext, entity, mSecondItemView._mIv_friendship));
						mSecondItemView._mIv_friendship.setVisibility(View.VISIBLE);

					}
					else if (typeTmp == 2)
					{

						RelativeLayout.LayoutParams paramsRl_cards_one = (RelativeLayout.LayoutParams) mSecondItemView._mIv_friendship.getLayoutParams();
						paramsRl_cards_one.setMargins(0, 0, 0, 0);
						mSecondItemView._mIv_friendship.setLayoutParams(paramsRl_cards_one);
						mSecondItemView._mIv_friendship.setImageResource(R.drawable.ic_mutualattention_contact);
						mSecondItemView._mIv_friendship.setVisibility(View.VISIBLE);
					}
					else if (typeTmp == 0)
					{
						RelativeLayout.LayoutParams paramsRl_cards_one = (RelativeLayout.LayoutParams) mSecondItemView._mIv_friendship.getLayoutParams();
						paramsRl_cards_one.setMargins(0, 0, 0, 0);
						mSecondItemView._mIv_friendship.setLayoutParams(paramsRl_cards_one);
						mSecondItemView._mIv_friendship.setImageResource(R.drawable.ic_myattention_contact);
						mSecondItemView._mIv_friendship.setVisibility(View.VISIBLE);
					}

					// Rebound on every call so a recycled row opens the super card of its current
					// entity.
					mSecondItemView._mRl_userinfo.setOnClickListener(showSuperCardClickListener(_mContext, entity));

					mSecondItemView._mIv_icon.setVisibility(View.VISIBLE);
					mSecondItemView._mTv_username.setVisibility(View.VISIBLE);
					mSecondItemView._mTv_description.setVisibility(View.VISIBLE);
					mSecondItemView._mIv_friendship.setTag(entity);
					// All three badges start hidden, and only the status and flag checks below
					// turn them on again.
					mSecondItemView._mIv_card.setVisibility(View.GONE);
					mSecondItemView._mIv_phone.setVisibility(View.GONE);
					mSecondItemView._mIv_identifier.setVisibility(View.GONE);
					// 是否超级名片
					if (entity.getStatus() != null && Integer.parseInt(entity.getStatus()) > 0)
					{
						mSecondItemView._mIv_card.setVisibility(View.VISIBLE);
					}

					if (entity.getFlag() != null)
					{
						// flag is read as a set of bits. Example: 513 gives 513 % 2 == 1, which
						// shows the phone icon, and 513 / 512 == 1, odd, which shows the
						// identifier icon. 1024 gives 1024 / 512 == 2, even, so the identifier
						// stays hidden.
						int id = Integer.parseInt(entity.getFlag());
						if (id > 0 && id % 2 == 1)
						{
							mSecondItemView._mIv_phone.setVisibility(View.VISIBLE);
						}
						// Tests the bit of value 512.
						if (id / 512 > 0 && id / 512 % 2 == 1)
						{
							mSecondItemView._mIv_identifier.setVisibility(View.VISIBLE);
						}

					}

					break;
				case V_ITEM_THIRD:

					// 邀请好友 显示手机通讯录
					if (convertView == null) {

						// Invite rows use a separate layout with only a name and a clickable
						// container.
						convertView = _mListContainer.inflate(R.layout.havevein_contact_invite_friends, null);

						mThirdItemView = new InviteCodeSearchListItemView();

						mThirdItemView._mC_ll = (LinearLayout) convertView.findViewById(R.id.contact_invite_item_navnext_ll);

						mThirdItemView._mCName = (TextView) convertView.findViewById(R.id.tv_name);

						convertView.setTag(mThirdItemView);
					} else {
						mThirdItemView = (InviteCodeSearchListItemView) convertView.getTag();
					}

					// 显示基本信息
					if (StringUtils.StrTxt(entity.getName()))
					{
						// Shows the name or, if StrTxt rejects it, the mobile number.
						mThirdItemView._mCName.setText(entity.getName());
					} else
					{
						mThirdItemView._mCName.setText(entity.getMobile());
					}
					// Rebound on every call so a recycled row opens the invite details for its
					// current entity.
					mThirdItemView._mC_ll.setOnClickListener(mcClickListener(_mContext, entity));

					break;
			}

		} catch (Exception e)
		{
			// Binding errors, including NumberFormatException from parsing type, status or flag,
			// are only logged; the partly bound convertView is still returned.
			LogUtils.d(TAG, e.getMessage());
		}

		return convertView;
	}

	/**
	 * Packs login info, the entity's friendship object, the icon view and the entity into one
	 * Object[] and starts UserInfoAttentionAndUnfollowDialogForContact with this adapter. The
	 * context must be an Activity for the cast to succeed when the icon is clicked.
	 */
	private View.OnClickListener attentionAndUnfollowClickListener(final Context context, final DBMobileListinfo entity, final ImageView friendship)
	{

		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Object[] params =
				{ AppContext.getInstance().getLoginInfo(), entity.getDBFriendship(), friendship, entity };

				new UserInfoAttentionAndUnfollowDialogForContact((Activity) context, R.string.login_lfp_sending_in, R.string.login_lfp_send_failed, HaveveinContactInviteAdapter.this, false).execute(new Object[][] { params });
			}
		};
	}

	/**
	 * Needs no adapter state; opens the super card for the entity's uid through UIHelper.
	 */
	private static View.OnClickListener showSuperCardClickListener(final Context context, final DBMobileListinfo entity)
	{
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.openSuperCard(context, entity.getUid());
			}
		};
	}

	/**
	 * 邀请好友
	 */
	private static View.OnClickListener mcClickListener(final Context context, final DBMobileListinfo entity)
	{
		// Sends the entity itself under the key CONTACT_INVITE_CONFIRM_ENTITY, so DBMobileListinfo
		// has to be a type Intent.putExtra accepts.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new StringBuffer("contactinvite_sendinvite");
				Intent intent = new Intent(context, HaveveinContactInviteDetailActivity.class);
				intent.putExtra("CONTACT_INVITE_CONFIRM_ENTITY", entity);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Holder for registered-contact rows, kept in the row's tag.
	 */
	public static class FollowListItemView
	{ // 列表项类别

		public RelativeLayout _mRl_userinfo;// 展开用户Layout
		public ImageView _mIv_icon;// 头像
		public TextView _mTv_username;// 用户名称
		public ImageView _mIv_phone; // 黑白验证
		public ImageView _mIv_card; // 是否超级名片
		public ImageView _mIv_identifier;// 黄金超级名片
		public TextView _mTv_description;// 简介（公司 职位）
		public ImageView _mIv_friendship;// 关注状态图标
	}

	/**
	 * Holder for invite rows, kept in the row's tag.
	 */
	public static class InviteCodeSearchListItemView
	{ // 邀请码搜索结果类
		public LinearLayout _mC_ll;// 展开用户Layout
		public TextView _mCName;// 名称
	}

	/**
	 * Holder for the title row, kept in its tag.
	 */
	public static class ItemFirstHolder
	{

		public TextView mTvHintTitle;// 标题

	}

}
