/*
 * Lists notification banner actions that were stored as JSON under the
 * "notification_action_banner" preference. A tap opens the screen that matches the item's type
 * string. processLogic fills mList and notifies mAdater, so the adapter built in findViewById must
 * already exist. onResume parses the cached user profile file, which the "myrelease" action needs.
 * Some actions first check login, location settings or the card level fetched from the server
 * before they navigate.
 */
package com.sollazo.business.ui.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sollazo.business.R;
import com.sollazo.business.adapter.NotificationBannerDetailAdater;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.MineUserResult;
import com.sollazo.business.bean.NotificationAction;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.ResultData;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.haveveins.HaveveinBannerWebViewActivity;
import com.sollazo.business.ui.haveveins.HaveveinEditPwd;
import com.sollazo.business.ui.haveveins.HaveveinFourEightRecMoreActivity;
import com.sollazo.business.ui.haveveins.IndustryPostActivity01;
import com.sollazo.business.ui.haveveins.RecCircleSearchActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.mine.MineBadgesActivity;
import com.sollazo.business.ui.mine.MineBirthdaySetActivity;
import com.sollazo.business.ui.mine.MineNewMsgActivity;
import com.sollazo.business.ui.mine.MinePeopleListActivity;
import com.sollazo.business.ui.mine.MinePrivacyActivity;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.ui.square.DemaiCircleDetailActivity;
import com.sollazo.business.ui.square.FangFengActivity;
import com.sollazo.business.ui.square.SearchActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.ui.supercard.SuperPersonEditActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationActionBannerDetailActivity extends BaseActivity
		implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mXListView;
	private NotificationBannerDetailAdater mAdater;
	/**
	 * This same list object backs the adapter, and onItemClick indexes it by the tapped row
	 * position.
	 */
	private List<NotificationAction.ActionItem> mList = new ArrayList<>();
	/**
	 * Built in showLocalSet when the location preference is 0. Both of its buttons route to
	 * onClick, which dismisses it.
	 */
	private Dialog mLocationErroDialog;
	/**
	 * Two-value pair filled in showLocalSet. If both entries are 0, there is treated as being no
	 * location.
	 */
	double [] location;
	/**
	 * Parsed from the cached profile file in onResume. It stays null when that file is empty or
	 * missing, and in that case "myrelease" does nothing.
	 */
	private MineUserResult mine;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_notifi_banner);
	}
	@Override
	protected void processLogic() {
		// With the empty default, a missing preference leaves the list empty.
		String notifyActionJson= UIUtils.getPreference("notification_action_banner","");
		if (UIUtils.isNotNull(notifyActionJson)) {
			NotificationAction notifyAction = GsonUtils.fromJson(notifyActionJson,NotificationAction.class);
			if (UIUtils.isNotNull(notifyAction)) {
				mList.addAll(notifyAction.data);
				mAdater.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void findViewById() {
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back, R.string.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UIHeaderUtil.setHeadMiddleLayout(this, R.string.message_system);
		mXListView = (ListView) findViewById(R.id.xlv_circle_msg);
		mAdater = new NotificationBannerDetailAdater(appContext, mList);
		mXListView.setAdapter(mAdater);
		mXListView.setOnItemClickListener(this);
	}

	 @Override
	 public void onRefresh() {

	 }

	 @Override
	 public void onLoadMore() {

	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The confirm button opens the privacy settings with tag 3 and then closes the dialog.
			// Cancel only closes it.
			case R.id.update_circle_ma_ok:
				startActivity(new Intent(NotificationActionBannerDetailActivity.this, MinePrivacyActivity.class)
						.putExtra("tag", 3));
				mLocationErroDialog.dismiss();
				break;
			case R.id.update_circle_ma_cancle:
				mLocationErroDialog.dismiss();
				break;
			default:
				break;
		}
	}
	/**
	 * 显示允许定位设置
	 */
	public boolean showLocalSet() {
		// The preference key is prefixed with the user's UID, and -1 is returned when it has never
		// been set.
		int local = (Integer) FileUtils.SharePrefrenceUtil.get(this, UID + "pref_mine_around_newtag",
				Integer.valueOf(-1));
		location = LocationUtils.getInstance(this).getLocalJingWei();
		// The checks run in a fixed order. A missing location shows a toast and returns false. A
		// preference of 0 shows the dialog and returns false. Any other value, including the unset
		// -1, returns true.
		if (location[0] == 0 && location[1] == 0) {
			Toast.makeText(this, getString(R.string.square_no_location), Toast.LENGTH_LONG).show();
			return false;
		} else if (local == 0) {
			View view = LayoutInflater.from(this).inflate(R.layout.circle_update_success_dialog, null);
			TextView msg = (TextView) view.findViewById(R.id.update_circle_ma_msg);
			TextView ok = (TextView) view.findViewById(R.id.update_circle_ma_ok);
			ok.setText(getString(R.string.circle_open_local_set));
			msg.setText(getString(R.string.circle_no_local_set));
			ok.setOnClickListener(this);
			view.findViewById(R.id.update_circle_ma_cancle).setOnClickListener(this);
			mLocationErroDialog = new Dialog(this, R.style.customDialog);
			mLocationErroDialog.setContentView(view);
			mLocationErroDialog.show();
			return false;
		} else if (local == 1) {
			return true;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile is read fresh on every resume, so a later "myrelease" tap sees the latest
		// cached name and topic count.
		String json = FileUtils.read(this, Constants.GFile.getUrlsPath(this) + "/"
				+ "GetMoreUserInfo" + ".data");
		if (UIUtils.isNotNull(json)) {
			mine = GsonUtils.fromJson(json, MineUserResult.class);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used directly as the index into mList. A type that matches no branch
		// below does nothing.
		NotificationAction.ActionItem item = mList.get(position);
		if (item.type.equals("circle")) {
			Intent intent_tocircleDetail = new Intent(context, DemaiCircleDetailActivity.class);
			// The string cid is parsed to an Integer and sent as the "gid" extra.
			intent_tocircleDetail.putExtra("gid", Integer.valueOf(item.param.cid));
			intent_tocircleDetail.putExtra("tag", true);
			startActivity(intent_tocircleDetail);
		} else if (item.type.equals("release")||item.type.equals("activity")) {
			HaveveinIndex.BlockData blockData = new HaveveinIndex.BlockData();
			blockData.mFeedDetail.uid = item.param.uid;
			// The string topicid is parsed to a long. "release" and "activity" share the same
			// detail view.
			blockData.mFeedDetail.id = Long.parseLong(item.param.topicid);
			UIHelper.showHUDynamicDetails(context, blockData, "");
		} else if (item.type.equals("vote")) {
			HaveveinIndex.BlockData blockData = new HaveveinIndex.BlockData();
			blockData.mFeedDetail.uid = item.param.uid;
			blockData.mFeedDetail.id = Long.parseLong(item.param.topicid);
			UIHelper.showVoteDetails(context, blockData, null);
		}else if(item.type.equals("inbrowse")){
			Intent cpintent = new Intent(context, HaveveinBannerWebViewActivity.class);
			HaveveinIndex.BlockData blockData=new HaveveinIndex.BlockData();
			HaveveinIndex.KVString kvString=new HaveveinIndex.KVString();
			// The item's url is wrapped in a KVString inside a BlockData. It is passed as
			// "entitywebview" along with a flag that marks the notification banner as the source.
			kvString.valstr =item.url;
			blockData.mStr = kvString;
			cpintent.putExtra("entitywebview", blockData);
			cpintent.putExtra("FLAG_FROM_TYPE",
					"FROM_TYPE_FOR_NOTIFICATION_BANNER");
			context.startActivity(cpintent);
		}else if(item.type.equals("outbrowser")){
			OperationUtils.openExternalBrowser(item.url);
		}else if(item.type.equals("invitefriends")){
			UIHelper.showHaveveinInvitePlatformFriends(context);
		}else if(item.type.equals("card")){
			UIHelper.openSuperCard(context, item.param.uid);
		} else if (item.type.equals("nearby")) {//附近名片
			// With no keyword, the sign-in search screen opens with empty hint and key extras.
			// Otherwise a user search runs with the keyword.
			if (TextUtils.isEmpty(item.param.keyword)) {
				startActivity(new Intent(this, SearchFriendsActivity.class).
						putExtra("title", getString(R.string.sign_in_title)).
						putExtra("type", "sign_in").
						putExtra("hd_sign_in_hint", "").
						putExtra("key", ""));
			} else {
				searchFriendsWithSearchWord(item);
			}
		} else if (item.type.equals("badge")) {//我的徽章
			StatService.onEvent(context, "my_badge", "pass", 1);
			startActivity(new Intent(this, MineBadgesActivity.class)
					.putExtra("uid", UIUtils.getUid()));
		} else if (item.type.equals("freshcontacts")) {//新鲜人脉
			// With no keyword, the fixed "block_32" user list opens. Otherwise a keyword user
			// search runs.
			if (TextUtils.isEmpty(item.param.keyword)) {
				startActivity(new Intent(this, SearchFriendsActivity.class).
						putExtra("title", "新鲜人脉").
								putExtra("type", "search_users").
								putExtra("key", "block_32"));
			} else {
				searchFriendsWithSearchWord(item);
			}
		} else if (item.type.equals("authorityprivate")) {//私密
			startActivity(new Intent(this, MinePrivacyActivity.class).putExtra("tag", 1));
		} else if (item.type.equals("setbirthdaytip")) {//生日提醒
			startActivity(new Intent(this, MineBirthdaySetActivity.class));
		} else if (item.type.equals("circlejoinset")) {//加入群聊需验证
			startActivity(new Intent(this, MinePrivacyActivity.class).putExtra("tag", 0));
		} else if (item.type.equals("clearcache")) {//清除缓存
			startActivity(new Intent(this, MineNewMsgActivity.class).putExtra("tag", 1));
		} else if (item.type.equals("newstipset")) {//设置新消息提醒
			startActivity(new Intent(this, MineNewMsgActivity.class).putExtra("tag", 0));
		} else if (item.type.equals("createcircle")) {//创建圈子
			// Whether creation is allowed is decided only after the card-level request returns.
			getIntiger();
		} else if (item.type.equals("faceface")) {//面对面加人
			// Login is checked before location. FangFengActivity opens only when showLocalSet
			// returns true.
			if (!isLogin()) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else {
				if (showLocalSet()) {//开启定位，则进入地图
					startActivity(new Intent(this, FangFengActivity.class));
				}
			}
		} else if (item.type.equals("contactssearch")) {//人脉搜索
			if (TextUtils.isEmpty(item.param.keyword)) {
				// The hint comes from the cached square data. If the file is invalid, fails to
				// parse or has no placeholder, the tap does nothing.
				String result = FileUtils.read(this, "jiyu/URLs/GetSquare.data");
				if (InfoMethod.isValidString(result)) {
					ResultData data = GsonUtils.fromJson(result, ResultData.class);
					if (data != null) {
						String search_hint = data.placeholder;
						if (search_hint != null) {
							startActivity(new Intent(this, SearchActivity.class)
									.putExtra("key", search_hint)
									.putExtra("from", 0));
						}
					}
				}
			} else {
				searchFriendsWithSearchWord(item);
			}
		} else if (item.type.equals("businesssearch")) {//商机搜索
			// The business and activity searches use identical targets. With no keyword,
			// SearchActivity opens with from = 1. Otherwise SearchFriendsActivity opens with type
			// "busi" and the keyword as both title and key.
			if (TextUtils.isEmpty(item.param.keyword)) {
				startActivity(new Intent(this, SearchActivity.class).putExtra("from", 1));
			} else {
				context.startActivity(new Intent(context, SearchFriendsActivity.class).
						putExtra("title", item.param.keyword).
						putExtra("type", "busi").
						putExtra("key", item.param.keyword));
			}
		} else if (item.type.equals("activitysearcch")) {//活动搜索
			if (TextUtils.isEmpty(item.param.keyword)) {
				startActivity(new Intent(this, SearchActivity.class).putExtra("from", 1));
			} else {
				context.startActivity(new Intent(context, SearchFriendsActivity.class).
						putExtra("title", item.param.keyword).
						putExtra("type", "busi").
						putExtra("key", item.param.keyword));
			}
		} else if (item.type.equals("myrelease")) {//我的动态
			StatService.onEvent(context, "my_viewmyfeeds", "pass", 1);
			// Nothing opens until onResume has loaded a profile.
			if (mine != null) {
				startActivity(new Intent(this, MinePeopleListActivity.class)
						.putExtra("tag", 4).putExtra("uid", UIUtils.getUid())
						.putExtra("name", mine.name)
						.putExtra("num", mine.post_topic_num));
			}
		} else if (item.type.equals("points")) {//我的积分
			Intent cpintent = new Intent(context, HaveveinBannerWebViewActivity.class);
			HaveveinIndex.BlockData blockData=new HaveveinIndex.BlockData();
			HaveveinIndex.KVString kvString=new HaveveinIndex.KVString();
			// The points page address has the current uid appended and opens in the in-app web
			// view, flagged as the points source.
			kvString.valstr ="http://points.example/index.php?r=index/pointlist&uid="+UIUtils.getUid();
			blockData.mStr = kvString;
			cpintent.putExtra("entitywebview", blockData);
			cpintent.putExtra("FLAG_FROM_TYPE",
					"FROM_TYPE_FOR_MY_INTEGER");
			context.startActivity(cpintent);
		} else if (item.type.equals("circlerecommend")) {//圈子推荐
			Intent intent = new Intent(context,
					RecCircleSearchActivity.class);
			context.startActivity(intent);
		} else if (item.type.equals("modifypasswd")) {//修改密码
			context.startActivity(new Intent(context, HaveveinEditPwd.class));
		} else if (item.type.equals("indexrecommendfriends")) {//推荐好友
			Intent intent = new Intent(context, HaveveinFourEightRecMoreActivity.class);
			// The item's skip parameter is passed through unchanged, together with the "new" type.
			intent.putExtra("skip", item.param.skip);
			intent.putExtra("type", "new");//加跳转类型
			context.startActivity(intent);
		} else if (item.type.equals("indexbindmobile")) {//绑定手机
			UIHelper.showVerifBindMobile(context);
		} else if (item.type.equals("publish")) {//发布商机活动
			startActivity(new Intent(this, OpportunityActivity.class));
		} else if (item.type.equals("setschool")) {//母校
			Intent intent = new Intent(context, SuperPersonEditActivity.class);
			intent.putExtra("which", 1);
			intent.putExtra("from", 2);
			context.startActivity(intent);
		} else if (item.type.equals("setprofession")) {//行业和职位
			Intent intent = new Intent(context, IndustryPostActivity01.class);
			intent.putExtra("IndustryOrJob", "first_category");
			context.startActivity(intent);
		}
	}

	/**
	 * Opens a "user" type search in which the keyword serves as both the title and the key.
	 */
	private void searchFriendsWithSearchWord(NotificationAction.ActionItem item) {
		context.startActivity(new Intent(context, SearchFriendsActivity.class).
				putExtra("title", item.param.keyword).
				putExtra("type", "user").
				putExtra("key",item.param.keyword));
	}

	/**
	 * Posts the token, the uid, client info and the current time in milliseconds, which is used
	 * for both sendtime and id, then passes the parsed level to applyCreat. RequestVo.context is a
	 * static field set to this activity before the call.
	 */
	public void getIntiger() {
		RequestVo vo = new RequestVo();
		RequestVo.context = this;
		vo.requestUrl = "https://api.example/api/getcardlevel";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", TOKEN);
		map.put("uid", UIUtils.getUid());
		map.put("sendtime", System.currentTimeMillis());
		map.put("id", System.currentTimeMillis());
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				int levle = -1;
				int minLevle = 0;
				// If the response is null or has no "level" key, level stays -1 and the minimum
				// stays 0. applyCreat then sees -1 < 0 and shows the not-enough dialog with a
				// minimum of 0.
				if (paramObject != null && paramObject.contains("\"level\":")) {
					SuperCardActivity.CardLevel cardLevel = GsonUtils.fromJson(paramObject,
							SuperCardActivity.CardLevel.class);
					levle = cardLevel.level;
					minLevle = cardLevel.min_level;
				}
				applyCreat(levle, minLevle);
			}
		});
	}

	private void applyCreat(int level, int minLevle) {
		// With level 3 and minimum 2, the create screen opens. With level 1 and minimum 2, the
		// dialog shows "2". Its positive button opens the user's own super card, and the negative
		// button only closes the dialog.
		if (level >= minLevle) {
			startActivity(new Intent(this, CreateCircleActivity.class));
		} else {
			String message = getString(R.string.message_supercard_not_enough, String.valueOf(minLevle));
			new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(getString(R.string.circle_look_super),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int whichButton) {
									startActivity(new Intent(NotificationActionBannerDetailActivity.this,
											SuperCardActivity.class).putExtra("uid", UIUtils.getUid()));
								}
							})
					.setNegativeButton(getString(R.string.sure), null).create().show();
		}
	}
}
