/*
 * Backs a list of Sina Weibo friend entries with three row kinds, chosen from each entry's uid
 * parsed as an integer: a header row, rows for users with a positive uid, and invite rows for the
 * rest. User rows show avatar, name, company, area and a follow-state button. Invite rows add
 * their Weibo names to a static list as they are bound. Tapping an invite row whose uid is "0"
 * builds share text that mentions up to three of those names. It then stamps the logged-in user's
 * id onto a bundled background image, saves that image to external storage, and sends text and
 * image through SinaWeiboHelper. The screen size captured in the constructor decides how that id
 * is drawn.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBSinaShareFriendsInfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.UserInfoAttentionAndUnfollowDialog;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.PlatformShareHandleUtil;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SinaWeiBoShareAdapter extends BaseAdapter {

	private static final String TAG = "SinaWeiBoShareAdapter";
	private Context							_mContext;
	private LayoutInflater					_mListContainer;
	private List<DBSinaShareFriendsInfo>	_mListItems;
	public static final int	ITEM_TYPE_HEAD		= 0;
	public static final int	ITEM_TYPE_OTHERUSER	= 1;
	public static final int	ITEM_TYPE_INVITE	= 2;
	/**
	 * Marks the header row. getItemViewType checks for this value before testing the sign, so an
	 * entry with uid "9000000" becomes a header rather than a user row.
	 */
	public static final int	V_ITEM_TITLE		= 9000000;
	/**
	 * Static, so names collected by any instance survive across adapters and feed getShareInfo.
	 * Duplicates are skipped on insert, order follows first binding, and nothing in this class
	 * removes entries.
	 */
	private static List<String> _mShareData = new LinkedList<String>();
	/**
	 * Static like the file below, and reassigned by every constructor call, so the static share
	 * path always uses the values from the most recently built adapter.
	 */
	private static Bitmap					_mBitmapSource;
	private static File						_mBitmapFile;
	/**
	 * Display size in pixels, set in the constructor and read by drawHaveveinIDToBg to pick the
	 * text size and position.
	 */
	private static int						screenWidth		= 0;
	private static int						screenHeight	= 0;
	
	/**
	 * data must be non-null because its size is logged at once. The list is kept by reference, so
	 * later add() calls change the caller's list too.
	 */
	public SinaWeiBoShareAdapter(Context context, List<DBSinaShareFriendsInfo> data) {
		LogUtils.d(TAG, "data:" + data.size());
		_mContext = context;
		_mListContainer = LayoutInflater.from(context);
		_mListItems = data;
		_mBitmapSource = BitmapFactory.decodeResource(_mContext.getResources(), R.drawable.supercard_share_sinaweibo_invite_bg);
		// Fixed path at the external storage root. Each share overwrites it.
		_mBitmapFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sinaweibo_invite_card.png");
		DisplayMetrics metric = new DisplayMetrics();
		((WindowManager) _mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}

	/**
	 * Appends into the held list, which is the caller's list from the constructor or update, then
	 * redraws. dataList must be non-null.
	 */
	public void add(List<DBSinaShareFriendsInfo> dataList) {
		
		_mListItems.addAll(dataList);
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Swaps in the caller's list without copying it. Later add() calls write into this new list.
	 */
	public void update(List<DBSinaShareFriendsInfo> dataList) {
		_mListItems = dataList;
		this.notifyDataSetChanged();
	}
	
	public List<DBSinaShareFriendsInfo> getData() {
		return _mListItems;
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
		// Ids are plain positions, so they change whenever items are inserted ahead of a row.
		return position;
	}

	/**
	 * 决定每个 item 的类型
	 * 
	 * @param position
	 * @return item 的类型
	 */
	@Override
	public int getItemViewType(int position) {
		int item_type;

		// Integer.valueOf throws NumberFormatException for a null or non-numeric uid. Examples:
		// "9000000" gives a header, "1234" a user row, and "0" or "-3" an invite row.
		if (Integer.valueOf(_mListItems.get(position).getUid()) == V_ITEM_TITLE) {
			item_type = ITEM_TYPE_HEAD;
		} else {
			if (Integer.valueOf(_mListItems.get(position).getUid()) > 0) {
				item_type = ITEM_TYPE_OTHERUSER;
			} else {
				item_type = ITEM_TYPE_INVITE;
			}
		}
		return item_type;
	}

	/**
	 * 共有三种 item，所以 viewtype 直接返回 3
	 * 
	 * @return
	 */
	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0, 1, 2). ListView keeps a separate pool
		// of recycled views for each type.
		return 3;
	}

	/**
	 * 根据 item 类型对每个 item 进行填充数据，userinfo 包含用户的头像 图片 标识 描述 等
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and logged, and convertView is returned in
		// whatever state it reached.
		try{
		final DBSinaShareFriendsInfo entity = _mListItems.get(position);
		switch (getItemViewType(position)) {
		case ITEM_TYPE_HEAD: {
			ItemFirstHolder mFirstView = null;
			// Holder pattern: a recycled view already carries its holder as its tag, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) {
				mFirstView = new ItemFirstHolder();
				convertView = _mListContainer.inflate(
						R.layout.list_item_industry_post_title, null);
				mFirstView.mTvHintTitle = (TextView) convertView
						.findViewById(R.id.tv_hint_title);
				convertView.setTag(mFirstView);
			} else {
				mFirstView = (ItemFirstHolder) convertView.getTag();
			}
			TextView mTvHintTv = mFirstView.mTvHintTitle;
			SpannableStringBuilder builder = new SpannableStringBuilder(
					_mContext.getResources().getString(
							R.string.h_hb_sinaweibofriends_list_title));
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.RED);
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.RED);
			// Colors characters 14–16 and 21–23 of the title string. The string resource must be
			// at least 23 characters long, otherwise setSpan throws and the catch below logs it.
			builder.setSpan(blueSpan, 14, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(greenSpan, 21, 23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvHintTv.setText(builder);
			break;
		
		}
		case ITEM_TYPE_OTHERUSER: {
			FollowListItemView followListItem;
			if (convertView == null) {
				followListItem = new FollowListItemView();
				// 获取list_item布局文件的视图
				convertView = _mListContainer.inflate(
						R.layout.common_listitem_mobile_contact, null);
				followListItem._mIv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);// 头像
				followListItem._mTv_username = (TextView) convertView
						.findViewById(R.id.tv_username);// 用户名
				followListItem._mIv_phone = (ImageView) convertView
						.findViewById(R.id.iv_phone);// 手机标识，为了以后用的
				followListItem._mIv_card = (ImageView) convertView
						.findViewById(R.id.iv_card);// 用户card标识
				followListItem._mIv_identifier = (ImageView) convertView
						.findViewById(R.id.iv_identifier);// card标识，需去掉
				followListItem._mTv_description = (TextView) convertView
						.findViewById(R.id.tv_description);// 用户描述
				followListItem._mTv_area = (TextView) convertView
						.findViewById(R.id.tv_area);// 用户区域
				followListItem._mIv_friendship = (ImageView) convertView
						.findViewById(R.id.iv_friendship);// 用户关注状态
				followListItem._mRl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);
				
				convertView.setTag(followListItem);
			} else {
				followListItem = (FollowListItemView) convertView.getTag();
			}
			// Resets to the placeholder before loading, so a recycled row does not show the
			// previous user's face while the new one downloads.
			followListItem._mIv_icon
					.setImageResource(R.drawable.ownerface);
			UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(
							entity.getUid(), "s"),
					followListItem._mIv_icon);
			followListItem._mTv_username.setText(entity
					.getName());
			followListItem._mTv_area.setText(entity.getArea());
			followListItem._mTv_description.setText(entity
					.getCompany()
					+ " "
					+ entity.getPost());
			// 当前用户对列表里面每条用户信息的关注状态。
			int typeTmp = entity.getType();
			// 先清除点击事件
			followListItem._mIv_friendship
					.setOnClickListener(null);
			// Types 1 and -2 get the add-follow icon plus a click handler. Type 2 shows mutual
			// follow and type 0 shows already followed, neither with a handler. Every branch
			// zeroes the margins.
			if (typeTmp == 1 || typeTmp == -2) {
				// 未关注＋v
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) followListItem._mIv_friendship
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				followListItem._mIv_friendship
						.setLayoutParams(layoutParams);
				followListItem._mIv_friendship
						.setImageResource(R.drawable.ic_addattention_contact);
				followListItem._mIv_friendship
						.setOnClickListener(attentionAndUnfollowClickListener(
										_mContext, entity,
										followListItem._mIv_friendship));
			} else if (typeTmp == 2) {
				// 互相关注
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) followListItem._mIv_friendship
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				followListItem._mIv_friendship
						.setLayoutParams(layoutParams);
				followListItem._mIv_friendship
						.setImageResource(R.drawable.ic_mutualattention_contact);
			} else if (typeTmp == 0) {
				// 已关注
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) followListItem._mIv_friendship
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				followListItem._mIv_friendship
						.setLayoutParams(layoutParams);
				followListItem._mIv_friendship
						.setImageResource(R.drawable.ic_myattention_contact);
			}
			
			// For users, uid is never "0", so this click opens the user's super card.
			followListItem._mRl_userinfo.setOnClickListener(
					inviteFriendClickListener(_mContext, entity));
			
			followListItem._mTv_username.setVisibility(View.VISIBLE);
			// 头像版块
			followListItem._mIv_icon.setVisibility(View.VISIBLE);
			
			followListItem._mTv_description.setVisibility(View.VISIBLE);
			followListItem._mTv_area.setVisibility(View.VISIBLE);
			followListItem._mIv_friendship.setVisibility(View.VISIBLE);
			// Replaced on every bind so the tag matches the row's current entity. The same view is
			// handed to the follow listener.
			followListItem._mIv_friendship.setTag(entity);
			
			
			
			// Status is boxed and checked for null. Null, zero or negative hides the card badge.
			if (entity.getStatus() != null && entity.getStatus() > 0) {
				followListItem._mIv_card.setVisibility(View.VISIBLE);
			} else {
				followListItem._mIv_card.setVisibility(View.GONE);
			}
			break;
		}
		case ITEM_TYPE_INVITE: {
			final InviteCodeSearchListItemView mThirdItemView;
			if (convertView == null) {
				// 获取layout
				convertView = _mListContainer.inflate(
						R.layout.havevein_contact_invite_friends, null);
				// 创建对象
				mThirdItemView = new InviteCodeSearchListItemView();
				// 获取相应的组件对象
				mThirdItemView._mC_ll = (LinearLayout) convertView
						.findViewById(R.id.contact_invite_item_navnext_ll);
				mThirdItemView._mCName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(mThirdItemView);
			} else {
				// 如果存在，直接获取layout对象
				mThirdItemView = (InviteCodeSearchListItemView) convertView.getTag();
			}
			mThirdItemView._mCName.setText(entity.getWeiboname());
			// Names are recorded only when an invite row is bound. Which friends the share
			// mentions therefore depends on which invite rows have been scrolled into view.
			if (!_mShareData.contains(entity.getWeiboname()))
				_mShareData.add(entity.getWeiboname());
			mThirdItemView._mC_ll
					.setOnClickListener(inviteFriendClickListener( _mContext, entity));
			break;
		}

		default:
			break;

		}
		}catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
		return convertView;
	}

	/**
	 * Holder for the header row's single title view.
	 */
	public static class ItemFirstHolder {
		public TextView mTvHintTitle;
	}

	/**
	 * 带备注的用户信息布局
	 * 
	 */
	public static class FollowListItemView {
		/* 头像 */
		public ImageView	_mIv_icon;
		/* 用户名 */
		public TextView		_mTv_username;
		/* 标识手机(看好像没引用，需去掉) */
		public ImageView	_mIv_phone;
		/* 标识card(card标识，以前用的) */
		public ImageView	_mIv_card;
		/* 认证标识(需去掉) */
		public ImageView	_mIv_identifier;
		/* 描述 */
		public TextView		_mTv_description;
		/* 区域 */
		public TextView		_mTv_area;
		/* 好友关系 */
		public ImageView	_mIv_friendship;
		/* 好友信息容器 */
		public RelativeLayout _mRl_userinfo;
	}
	
	/**
	 * Holder for an invite row: the clickable container and the Weibo name.
	 */
	public static class InviteCodeSearchListItemView {
		public LinearLayout	_mC_ll;
		public TextView	_mCName;
	}
	
	/**
	 * 邀请好友Layout的 Listener
	 * @param entity db对象
	 * @return
	 */
	private static View.OnClickListener inviteFriendClickListener(final Context context, final DBSinaShareFriendsInfo entity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares the raw uid string. A uid of "00" is an invite row because it parses to
				// 0, but it fails this test and opens a super card.
				if ("0".equals(entity.uid)) {
					shareToSinaWeibo(context, entity.weiboname);
				} else {
					UIHelper.openSuperCard(context, entity.uid);
				}
			}
		};
	}
	
	/**
	 * 关注或取消关注按钮的监听事件
	 * @return
	 */
	private View.OnClickListener attentionAndUnfollowClickListener(final Context context, final DBSinaShareFriendsInfo entity,
			final ImageView friendship) {
		// Not static because the dialog is given this adapter through SinaWeiBoShareAdapter.this.
		// context must be an Activity, or the cast throws when the button is clicked.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Object[] params = new Object[] {
							AppContext.getInstance().getLoginInfo(),
							entity.getDBFriendship(), friendship,entity };

					UserInfoAttentionAndUnfollowDialog attentionAndUnfollowTask = new UserInfoAttentionAndUnfollowDialog(
							(Activity) context, R.string.login_lfp_sending_in,
							R.string.login_lfp_send_failed, SinaWeiBoShareAdapter.this);
					attentionAndUnfollowTask.execute(params);
				}
		};
	}
	
	private static void shareToSinaWeibo(Context context, String name) {
		// Order matters: the text is built from the names gathered so far, and the image file is
		// written before sendweibo is handed its path.
		String shareContent = getShareInfo();
		
		drawHaveveinIDToBg(AppContext.getInstance().getLoginInfo().getUserid());
		
		
		// The cast requires an Activity context. A false result shows an error toast.
		boolean b = SinaWeiboHelper.sendweibo((Activity)context,
				shareContent, _mBitmapFile.getAbsolutePath(), true, false);
		
		if(!b) UIHelper.showToast(context, context.getString(R.string.havevein_sina_invitefriends_error));
		
	}

	/**
	 * 获取分享的基本信息
	 * @return
	 */
	private static String getShareInfo() {
		String shareContent = PlatformShareHandleUtil.getSmsShareContent();
		
		// Appends at most three mentions in list order. With names [a, b, c, d] the result is base
		// + " @a @b @c". With [a] it is base + " @a". With an empty list the base text comes back
		// unchanged.
		if (_mShareData.size() >= 3) {
			shareContent = shareContent.concat(" @" + _mShareData.get(0));
			shareContent = shareContent.concat(" @" + _mShareData.get(1));
			shareContent = shareContent.concat(" @" + _mShareData.get(2));
			
		} else if(_mShareData.size() >= 2) {
			shareContent = shareContent.concat(" @" + _mShareData.get(0));
			shareContent = shareContent.concat(" @" + _mShareData.get(1));
		} else if(_mShareData.size() >= 1) {
			shareContent = shareContent.concat(" @" + _mShareData.get(0));
		}
		
		return shareContent;
	}
	
	/**
	 * 分享的图片上添加 haveveinID
	 * @param ID haveveinID
	 */
	private static Bitmap drawHaveveinIDToBg(String ID) {
		// The output bitmap has the source image's dimensions, not the screen's, and the source is
		// copied onto it unscaled.
		int width = _mBitmapSource.getWidth();
		int height = _mBitmapSource.getHeight();
		Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		Paint p = new Paint();
		p.setDither(true);
		p.setFilterBitmap(true);
		
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		cv.drawBitmap(_mBitmapSource, src, dst, p);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		// 字体大小
		paint.setTextSize(25);
		// 粗体
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// 采用的颜色
		paint.setColor(Color.WHITE);
		// 背景图片加文字
		
		int width_720 = 720;	
		int height_1280 = 1280;	
		int width_1080 = 1080;	
		int height_1920 = 1920;	
		int width_480 = 480;	
		
		// 首先设置左边的位置，然后通过像素确定底部top值
		int left = (int) (width * 0.17f);
		int top = (int) (height * 0.783f);
		
		// 根据分辨率来设置字体大小和位置
		if (screenWidth == width_1080 && screenHeight == height_1920) { // 1080 * 1920
			left = (int) (width * 0.17f);
			top = (int) (height * 0.782f);
			paint.setTextSize(44);
		} else if(screenWidth == width_720 && screenHeight == height_1280) { // 720 * 1280
		} else if(screenWidth == width_480) { // 480 * 800
			
		}
		
		// top is the text baseline, so glyphs extend above it.
		cv.drawText(ID, left, top, paint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		FileOutputStream fos = null;
		try {
			// If the file cannot be opened, the trace is printed and no file is written. The send
			// step then reads whatever already sits at that path, if anything.
			fos = new FileOutputStream(_mBitmapFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fos != null) {
			// PNG is lossless, so the quality value of 100 has no effect here.
			newb.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return newb;
	}
}
